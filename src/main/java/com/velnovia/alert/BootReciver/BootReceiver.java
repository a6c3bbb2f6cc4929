/*
 * Whatever broadcast reaches this receiver starts a sync, but only when a network is connected and
 * the stored report text is not empty. The stored text is a JSON array of reports, and a
 * background UpLoadDatabase task processes it. Reports in state DaGui are posted to SendInfo along
 * with contact and device details, and their DCIM images are then posted to SendImage. Reports not
 * yet HoanThanh or Huy are refreshed through GetInfo, and a move to HoanThanh raises a
 * notification and adds a notice to thongbao.json. SERVER_ADDS is set in onReceive before the task
 * starts, and the task reads it as each endpoint's base.
 */
package com.velnovia.alert.BootReciver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.velnovia.alert.MainActivity;
import com.velnovia.alert.R;
import com.velnovia.alert.ServiceHandler;
import com.velnovia.alert.Util.MyUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BootReceiver extends BroadcastReceiver {
    /**
     * Endpoint names such as SendInfo are appended to this value with no separator, so any
     * separator the server needs must already end the srever_adds resource.
     */
    String SERVER_ADDS;
    @Override
    public void onReceive(Context context, Intent intent) {
        // When offline nothing is read or sent, and the reports stay as stored until a later
        // broadcast arrives with a connection.
        if (checkConnect(context)) {
            SERVER_ADDS = context.getResources().getString(R.string.srever_adds);
            String ids = MyUtils.readFromFile(context);
            // An empty stored string means there are no reports, so no task is created.
            if (!ids.equals(""))
                new UpLoadDatabase(ids, context).execute();
        }
    }
    /**
     * Returns true only when there is an active network and it reports connected; a null active
     * network, as with no connection at all, gives false.
     */
    public boolean checkConnect(Context context) {
        ConnectivityManager CManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfor = CManager.getActiveNetworkInfo();
        if (nInfor != null && nInfor.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs off the main thread over the JSON array text in ids; the four strings below carry the
     * contact and device values added to each SendInfo post.
     */
    private class UpLoadDatabase extends AsyncTask<Void, Void, String> {
        private String ids;
        private Context context;

        /**
         * hoten, sodienthoai and email start empty and are filled from config.json in
         * doInBackground; while hoten is empty all three are left out of the request.
         */
        private String hoten = "";
        private String sodienthoai = "";
        private String email = "";
        private String mathietbi ="";
        public UpLoadDatabase(String str, Context context) {
            this.ids = str;
            this.context = context;
            TelephonyManager telephonyManager = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE));
            // Read once per task in the constructor; string concatenation turns a null ID into the
            // text "null".
            mathietbi = "" + telephonyManager.getDeviceId();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String status = "";
            String config = MyUtils.readFromFile(context,"config.json");
            if (config != ""){
                try {
                    // getString throws on a missing key, so the fields fill in order until one
                    // fails; for example, a config with no sodienthoai sets hoten and leaves
                    // sodienthoai and email empty.
                    JSONObject cauhinh = new JSONObject(config);
                    hoten = cauhinh.getString("hoten");
                    sodienthoai = cauhinh.getString("sodienthoai");
                    email = cauhinh.getString("email");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                String dsViPham = "";
                try{
                    // thongbao.json holds the notice list; a failed read is swallowed and the list
                    // is built from whatever dsViPham then holds.
                    dsViPham = MyUtils.readFromFile(context, "thongbao.json");
                }catch(Exception e) {

                }
                // With no stored notices, the list starts as an empty array and the launcher badge
                // is cleared.
                if (dsViPham == ""){
                    dsViPham = "[]";
                    ShortcutBadger.removeCount(context);
                }
                // Both arrays are parsed before the loop, so malformed text throws to the outer
                // catch; then nothing is sent and neither file is rewritten.
                JSONArray arr_Thongbao = new JSONArray(dsViPham);
                JSONArray array = new JSONArray(ids);
                // Failures inside either branch are caught there, so a failing report keeps its
                // current entry and the loop moves to the next one.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    // Only reports in state DaGui are sent in full; after the server accepts one,
                    // it is replaced below by the server's copy.
                    if (jsonObject.getInt("trangthai") == EnumT.DaGui) {
                        // Upload thông báo
                        try {
                            // Every field is read with getString, so a report missing any of them
                            // throws before the post and stays as it is for a later run.
                            List<NameValuePair> lsParam = new ArrayList<NameValuePair>();
                            lsParam.add(new BasicNameValuePair("ma", jsonObject.getString("ma")));
                            lsParam.add(new BasicNameValuePair("lat", jsonObject.getString("lat")));
                            lsParam.add(new BasicNameValuePair("lng", jsonObject.getString("lng")));
                            lsParam.add(new BasicNameValuePair("ghichu", jsonObject.getString("ghichu")));
                            lsParam.add(new BasicNameValuePair("mucdo", jsonObject.getString("mucdo")));
                            lsParam.add(new BasicNameValuePair("nhom", jsonObject.getString("nhom")));
                            lsParam.add(new BasicNameValuePair("thoigiantao", jsonObject.getString("thoigiantao")));
                            if (hoten != "") {
                                lsParam.add(new BasicNameValuePair("hoten", hoten));
                                lsParam.add(new BasicNameValuePair("sodienthoai", sodienthoai));
                                Log.v("sodienthoai1", sodienthoai);
                                lsParam.add(new BasicNameValuePair("email", email));
                            }
                            lsParam.add(new BasicNameValuePair("loaidienthoai", Build.MODEL));
                            lsParam.add(new BasicNameValuePair("phienbanos", Build.VERSION.RELEASE));
                            lsParam.add(new BasicNameValuePair("mathietbi", mathietbi));
                            ServiceHandler sh = new ServiceHandler();
                            // SendInfo replies with a JSON object holding status and data; only
                            // status "1" counts as accepted, and any other status leaves the entry
                            // to be sent again on a later broadcast.
                            String strApi = sh.makeServiceCall(SERVER_ADDS+"SendInfo", ServiceHandler.POST,
                                    lsParam);
                            JSONObject newJson = new JSONObject(strApi);
                            if (newJson.getString("status").equals("1")) {
                                ContextWrapper cw = new ContextWrapper(context);
                                // Creates the app-private imageDir folder if it does not exist;
                                // the images themselves are read from DCIM below.
                                cw.getDir("imageDir", Context.MODE_PRIVATE);

                                //Upload ảnh
                                JSONArray arrayImage = jsonObject.getJSONArray("anh");
                                // Each image is sent in its own request and tied to the report
                                // through its ma, sent as thongbaoid.
                                for (int k = 0; k < arrayImage.length(); k++) {
                                    String imagePath = arrayImage.getString(k);
                                    // Only the file name is kept. The image is reloaded from the
                                    // public DCIM folder; one that is gone from there is skipped.
                                    String[] parts = imagePath.split("/");
                                    List<NameValuePair> lsImage = new ArrayList<NameValuePair>();
                                    lsImage.add(new BasicNameValuePair("thongbaoid", jsonObject.getString("ma")));
                                    lsImage.add(new BasicNameValuePair("device", "1"));
                                    String folderCamera = Environment.
                                            getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                                    // For example, a stored path a/b/IMG_1.jpg is looked up as
                                    // DCIM/IMG_1.jpg.
                                    File mypath = new File(folderCamera, parts[parts.length - 1]);
                                    Bitmap bitmap = BitmapFactory.decodeFile(mypath.getPath());
                                    if (bitmap == null)
                                        continue;
                                    // The target box follows the screen orientation: 2000x1500 on
                                    // a landscape screen and 1500x2000 otherwise. How the box is
                                    // applied is left to MyUtils.resize.
                                    if (MyUtils.getScreenWidth() > MyUtils.getScreenHeight()) {
                                        bitmap = MyUtils.resize(bitmap, 2000, 1500);
                                    } else {
                                        bitmap = MyUtils.resize(bitmap, 1500, 2000);
                                    }
                                    Log.v("ChangeSize", "" + bitmap.getWidth() + bitmap.getHeight());
                                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                    // The image is JPEG-compressed at quality 50 and
                                    // Base64-encoded with DEFAULT flags, which wraps the text into
                                    // lines; the result goes in the img2 form field.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                                    String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
                                    lsImage.add(new BasicNameValuePair("img2", encoded));
                                    Log.v("GUIANH", mypath.getAbsolutePath());
                                    // The SendImage reply is only logged, so a failed image
                                    // neither stops the remaining images nor prevents the entry
                                    // from being replaced below.
                                    String sendImg = sh.makeServiceCall(SERVER_ADDS + "SendImage", ServiceHandler.POST, lsImage);
                                    Log.d("img", sendImg);
                                }

                                // data holds the server's report as JSON text. nhom is upper-cased
                                // and mucdo lower-cased (for example "abc" becomes "ABC"), and the
                                // local anh list is copied in so the image paths survive the
                                // replacement.
                                JSONObject dataJson = new JSONObject(newJson.getString("data"));
                                String nhom = dataJson.getString("nhom").toUpperCase();
                                String mucdo = dataJson.getString("mucdo").toLowerCase();
                                dataJson.put("nhom",nhom);
                                dataJson.put("mucdo",mucdo);
                                dataJson.put("anh",arrayImage);
                                // Replacing the entry at index i keeps the array's length and
                                // order.
                                array.put(i, dataJson);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else if ((jsonObject.getInt("trangthai") != EnumT.HoanThanh) && (jsonObject.getInt("trangthai") != EnumT.Huy)) {
                        try {
                            List<NameValuePair> lsParam = new ArrayList<NameValuePair>();
                            lsParam.add(new BasicNameValuePair("thongbaoid", jsonObject.getString("ma")));
                            ServiceHandler sh = new ServiceHandler();
                            String strApi = sh.makeServiceCall(SERVER_ADDS + "GetInfo", ServiceHandler.POST, lsParam);
                            // GetInfo replies with the report object itself rather than the
                            // status/data wrapper that SendInfo uses.
                            JSONObject newJson = new JSONObject(strApi);
                            String nhom = newJson.getString("nhom").toUpperCase();
                            String mucdo = newJson.getString("mucdo").toLowerCase();
                            newJson.put("nhom",nhom);
                            newJson.put("mucdo",mucdo);
                            newJson.put("anh",jsonObject.getJSONArray("anh"));
                            // Only a change to HoanThanh is acted on, and array.put sits inside
                            // that block. A change such as DaTiepNhan to DangXuLy therefore leaves
                            // the stored entry as it was.
                            if (jsonObject.getInt("trangthai") != newJson.getInt("trangthai")){
                                if (newJson.getInt("trangthai") == EnumT.HoanThanh) {
                                    NotificationManager mgr =
                                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                    Notification.Builder notifyBuilder = new Notification.Builder(context);
                                    notifyBuilder.setContentTitle("Thông báo");
                                    Log.v("TestNotification", newJson.getString("ghichu") + "-" + newJson.getString("thoigiangui"));
                                    notifyBuilder.setContentText("Cán bộ CĐTNĐ đã xử lý phản ánh:\n" +newJson.getString("ghichu")+"\n Lúc:"+newJson.getString("thoigiangui"));

                                    Intent notificationIntent = new Intent(context, MainActivity.class);

                                    // NEW_TASK is required to start an activity from a receiver's
                                    // context, and SINGLE_TOP with CLEAR_TOP reuses a running
                                    // MainActivity instead of stacking a new one.
                                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    PendingIntent contentIntent =
                                            PendingIntent.getActivity(context, 0, notificationIntent, 0);

                                    notifyBuilder.setContentIntent(contentIntent);
                                    notifyBuilder.setSmallIcon(R.drawable.logo);
                                    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                    notifyBuilder.setSound(alarmSound);
                                    // The phone waits 1000 ms, then alternates 1000 ms of
                                    // vibration with 1000 ms of pause; the light blinks green,
                                    // 3000 ms on and 3000 ms off.
                                    long[] pattern = {1000, 1000, 1000, 1000, 1000};
                                    notifyBuilder.setVibrate(pattern);
                                    notifyBuilder.setLights(Color.GREEN, 3000, 3000);
                                    notifyBuilder.setAutoCancel(true);
                                    // With the fixed id 100, each new completion notice replaces
                                    // the previous one instead of adding another.
                                    mgr.notify(100, notifyBuilder.build());
                                    // Checking ma ensures that a reply for a different report
                                    // never overwrites this slot.
                                    if (jsonObject.getString("ma").equals(newJson.getString("ma")))
                                        array.put(i, newJson);
                                    boolean isNewNotice = true;
                                    // A linear scan by ma keeps the notice list free of
                                    // duplicates, so a report listed in an earlier run is not
                                    // added again.
                                    for(int k=0;k<arr_Thongbao.length();k++) {
                                        JSONObject objThongBao = arr_Thongbao.getJSONObject(k);
                                        if (  objThongBao.getString("ma").equals(newJson.getString("ma")))
                                            isNewNotice = false;
                                    }
                                    if (isNewNotice){
                                        // A new notice starts unread (dadoc 0) with a thumbnail
                                        // link of linkThumbnail + ma + ".jpeg"; for example, ma 42
                                        // gives base + "42.jpeg".
                                        newJson.put("dadoc",	0);
                                        newJson.put("anhnho",	MyUtils.linkThumbnail+newJson.getString("ma")+".jpeg");
                                        arr_Thongbao.put( newJson);
                                    }

                                }
                            }
                            // Runs for every polled report, whether or not its state changed. The
                            // badge is updated after each notice is counted, so after the last
                            // notice it shows the full count of entries with dadoc 0, or is
                            // removed when that count is 0. An empty list leaves the badge
                            // untouched here.
                            int count = 0;
                            for(int ii=0;ii<arr_Thongbao.length();ii++) {
                                JSONObject obj = arr_Thongbao.getJSONObject(ii);
                                if (obj.getInt("dadoc")==0){
                                    count += 1;
                                }
                                if (count > 0)
                                    ShortcutBadger.applyCount(context, count);
                                else if (count == 0)
                                    ShortcutBadger.removeCount(context);
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Both files are written only after the whole loop. The notice list is written
                // first, then the report array through the two-argument writeToFile.
                MyUtils.writeToFile(arr_Thongbao.toString(), context, "thongbao.json");
                MyUtils.writeToFile(array.toString(),context);
            } catch (Exception e) {
                Log.d("UploadImage2", e.getMessage());
            }
            return status;
        }

        @Override
        public void onPostExecute(String str) {
            super.onPostExecute(str);
        }

    }
}
