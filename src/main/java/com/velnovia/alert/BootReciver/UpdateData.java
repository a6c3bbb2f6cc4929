/*
 * Sends the records in the ids JSON array to a server in the background and keeps them in step
 * with it, as an AsyncTask. The constructor reads the device id and the server address.
 * doInBackground then reads config.json for the user fields, loads the stored thongbao.json list,
 * and walks the records. A record in the DaGui state is posted to SendInfo, its photos go to
 * SendImage, and it is then replaced by the server's copy. Other records that are still open are
 * checked with GetInfo, and a change to HoanThanh raises a notification, adds the record to the
 * stored list and updates the launcher badge. Both arrays are written back at the end.
 */
package com.velnovia.alert.BootReciver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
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

public class UpdateData extends AsyncTask<Void, Void, String> {
    private Context context;
    private  String ids;
    private String hoten="";
    private String sodienthoai="";
    private String email="";
    private String mathietbi="";
    String SERVER_ADDS="";
    /**
     * Runs on the calling thread, so the device id and the server address are fixed before the
     * task starts. Every request URL is this address with an endpoint name appended, for example
     * SERVER_ADDS + "SendInfo".
     */
    public UpdateData(String ids,Context context) {
        this.ids = ids;
        this.context=context;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        mathietbi =""+telephonyManager .getDeviceId();
        SERVER_ADDS= context.getResources().getString(R.string.srever_adds);
    }
    @Override
    protected String doInBackground(Void... params) {
        String status="";
        //Lấy thông tin cấu hình nếu có
        String config= MyUtils.readFromFile(context, "config.json");
        // The fields are read in order with getString, which throws on a missing key. If "email"
        // is absent, hoten and sodienthoai are still set and email stays "".
        if(config!="")
        {
            try {
                JSONObject cauhinh = new JSONObject(config);
                hoten= cauhinh.getString("hoten");
                sodienthoai=cauhinh.getString("sodienthoai");
                email=cauhinh.getString("email");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Any failure while parsing ids or the stored list jumps past both writes at the end, so
        // neither file is changed.
        try {
            String dsViPham="";
            try{
                dsViPham= MyUtils.readFromFile(context, "thongbao.json");
            }
            catch (Exception ex){}
            // An empty read means there is no stored list yet. The code starts from an empty array
            // and clears the badge, since nothing can be unread.
            if(dsViPham=="")
            {
                dsViPham="[]";
                ShortcutBadger.removeCount(context); //reset badge number
            }
            // arr_Thongbao is the stored list; array holds the input records, which are replaced
            // in place by index and written back at the end.
            JSONArray arr_Thongbao= new JSONArray(dsViPham);
            JSONArray array = new JSONArray(ids);
            for (int i = 0; i < array.length(); i++){
                JSONObject jsonObject = array.getJSONObject(i);
                if(jsonObject.getInt("trangthai") ==(EnumT.DaGui)){
                    // Each record has its own try, so a failed request or a missing key leaves
                    // only that record unchanged and the loop moves on.
                    try {
                        List<NameValuePair> lsParam=new ArrayList<NameValuePair>();
                        lsParam.add(new BasicNameValuePair("ma",jsonObject.getString("ma")));
                        lsParam.add(new BasicNameValuePair("lat",jsonObject.getString("lat")));
                        lsParam.add(new BasicNameValuePair("lng",jsonObject.getString("lng")));
                        lsParam.add(new BasicNameValuePair("ghichu",jsonObject.getString("ghichu")));
                        lsParam.add(new BasicNameValuePair("mucdo",jsonObject.getString("mucdo")));
                        lsParam.add(new BasicNameValuePair("nhom",jsonObject.getString("nhom")));
                        lsParam.add(new BasicNameValuePair("thoigiantao",jsonObject.getString("thoigiantao")));
                        //Nếu đã có thông tin cấu hình ng dùng thì mới gửi lên server
                        if(hoten!=""){
                            lsParam.add(new BasicNameValuePair("hoten",hoten));
                            lsParam.add(new BasicNameValuePair("sodienthoai",sodienthoai));
                            Log.v("sodienthoai1",sodienthoai);
                            lsParam.add(new BasicNameValuePair("email",email));
                        }
                        lsParam.add(new BasicNameValuePair("loaidienthoai",Build.MODEL));
                        lsParam.add(new BasicNameValuePair("phienbanos",Build.VERSION.RELEASE));

                        lsParam.add(new BasicNameValuePair("mathietbi",mathietbi));
                        ServiceHandler sh =new ServiceHandler();
                        String strApi=sh.makeServiceCall(SERVER_ADDS + "SendInfo", ServiceHandler.POST, lsParam);
                        JSONObject newJson = new JSONObject(strApi);
                        // Only a status of "1" leads on to the image uploads and to replacing the
                        // record; any other reply leaves the record as it was.
                        if(newJson.getString("status").equals("1")){

                            ContextWrapper cw = new ContextWrapper(context);
                            cw.getDir("imageDir", Context.MODE_PRIVATE);
                            JSONArray arrayImage = jsonObject.getJSONArray("anh");
                            for(int k=0;k<arrayImage.length();k++) {
                                String imagePath=arrayImage.getString(k);
                                // Only the last path segment is used. For example, a stored path
                                // ending in /IMG_1.jpg makes the code look for IMG_1.jpg in DCIM.
                                String [] parts = imagePath.split("/");
                                List<NameValuePair> lsImage = new ArrayList<NameValuePair>();
                                lsImage.add(new BasicNameValuePair("thongbaoid", jsonObject.getString("ma")));
                                lsImage.add(new BasicNameValuePair("device", "1"));
                                String folderCamera=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                                // Only the file name part of each stored path is kept, and the
                                // file is looked up in the public DCIM folder; a photo that is
                                // gone from there is skipped.
                                File mypath = new File(folderCamera, parts[parts.length-1]);
                                //Chuyển ảnh thành dạng base 64 để xử lý
                                Bitmap bitmap = BitmapFactory.decodeFile(mypath.getPath());
                                if (bitmap == null)
                                    continue;

                                // The bounds follow the screen's orientation: 2000 by 1500 when
                                // the screen is wider than tall, otherwise 1500 by 2000.
                                if(MyUtils.getScreenWidth() > MyUtils.getScreenHeight()){
                                     bitmap= MyUtils.resize(bitmap,2000,1500);
                                }
                                else {
                                     bitmap= MyUtils.resize(bitmap,1500,2000);
                                }

                                Log.v("ChangeSize",""+bitmap.getWidth()+bitmap.getHeight());
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                // Uses JPEG quality 50. Base64.DEFAULT wraps the text with line
                                // breaks, and the result goes out as the img2 form field.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream );
                                byte[] byteArray = byteArrayOutputStream .toByteArray();
                                String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
                                lsImage.add(new BasicNameValuePair("img2",encoded));
                                Log.v("GUIANH",mypath.getAbsolutePath());
                                // Each photo is a separate POST tied to the record by thongbaoid,
                                // and the reply is only logged. An exception here ends the whole
                                // record, including the replacement below.
                                String sendImg=sh.makeServiceCall(SERVER_ADDS + "SendImage", ServiceHandler.POST, lsImage);
                                Log.d("img",sendImg);
                            }

                            // The server's data field holds a JSON string that is parsed a second
                            // time. nhom is upper-cased and mucdo lower-cased (for example "abc"
                            // becomes "ABC"), and the local anh list is carried over so the photo
                            // paths stay with the record.
                            JSONObject dataJson = new JSONObject( newJson.getString("data"));
                            String nhom= dataJson.getString("nhom").toUpperCase();
                            String mucdo= dataJson.getString("mucdo").toLowerCase();
                            dataJson.put("nhom",nhom);
                            dataJson.put("mucdo",mucdo);
                            dataJson.put("anh",arrayImage);
                            array.put(i, dataJson);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else if(jsonObject.getInt("trangthai") != EnumT.HoanThanh &&  jsonObject.getInt("trangthai") != EnumT.Huy) {
                    try{

                        List<NameValuePair> lsParam = new ArrayList<NameValuePair>();
                        lsParam.add(new BasicNameValuePair("thongbaoid", jsonObject.getString("ma")));
                        ServiceHandler sh = new ServiceHandler();
                        String strApi = sh.makeServiceCall(SERVER_ADDS + "GetInfo", ServiceHandler.POST, lsParam);

                        JSONObject newJson = new JSONObject(strApi);
                        String nhom= newJson.getString("nhom").toUpperCase();
                        String mucdo= newJson.getString("mucdo").toLowerCase();
                        newJson.put("nhom",nhom);
                        newJson.put("mucdo",mucdo);
                        newJson.put("anh",jsonObject.getJSONArray("anh"));
                        // Only a change of trangthai to HoanThanh is acted on; any other change
                        // from the server is neither stored nor notified.
                        if(jsonObject.getInt("trangthai")!= newJson.getInt("trangthai")){
                            if (newJson.getInt("trangthai") == (EnumT.HoanThanh)) {
                                NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                Notification.Builder notifyBuilder = new Notification.Builder(context);
                                notifyBuilder.setContentTitle("Thông báo");
                                Log.v("TestNotification",newJson.getString("ghichu")+"-"+newJson.getString("thoigiangui"));
                                notifyBuilder.setContentText("Cán bộ CĐTNĐ đã xử lý phản ánh:\n"+
                                        newJson.getString("ghichu")+"\n Lúc:"+newJson.getString("thoigiangui"));
                                Intent notificationIntent = new Intent(context, MainActivity.class);
                                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                // Request code 0 and fixed id 100 mean every completion
                                // notification reuses the same PendingIntent and replaces the one
                                // before it. The intent flags bring an existing MainActivity to
                                // the front instead of stacking a new one.
                                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
                                notifyBuilder.setContentIntent(contentIntent);
                                notifyBuilder.setSmallIcon(R.drawable.logo);
                                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                notifyBuilder.setSound(alarmSound);
                                // The pattern alternates between waiting and vibrating, 1000 ms
                                // each. The lights blink green at 3000 ms on and 3000 ms off.
                                notifyBuilder.setVibrate(new long[]{1000,1000, 1000,1000,1000});
                                notifyBuilder.setLights(Color.GREEN, 3000, 3000);
                                notifyBuilder.setAutoCancel(true);
                                mgr.notify(100, notifyBuilder.build());
                                if(jsonObject.getString("ma").equals(newJson.getString("ma")))
                                    array.put(i, newJson);
                                // The scan by ma keeps the stored list free of duplicates, so a
                                // record already there is not added a second time.
                                boolean isNewNotice=true;
                                for (int k = 0; k < arr_Thongbao.length(); k++)
                                {
                                    if(arr_Thongbao.getJSONObject(k).getString("ma").equals(newJson.getString("ma")))
                                        isNewNotice=false;
                                }
                                if(isNewNotice)
                                {
                                    // dadoc 0 marks the entry as unread for the badge count. The
                                    // thumbnail link is built as MyUtils.linkThumbnail + ma +
                                    // ".jpeg".
                                    newJson.put("dadoc",0);
                                    newJson.put("anhnho", MyUtils.linkThumbnail + newJson.getString("ma")+".jpeg");
                                    arr_Thongbao.put(newJson);
                                }
                            }
                        }
                        // The badge is updated on every pass, and the last pass applies the full
                        // unread count. For three entries with two unread, it ends at 2. An empty
                        // stored list leaves the badge untouched.
                        int badgeCount=0;
                        for (int ii = 0; ii < arr_Thongbao.length(); ii++)
                        {
                            if(arr_Thongbao.getJSONObject(ii).getInt("dadoc")==0)
                                badgeCount++;
                            if (badgeCount > 0) {
                                ShortcutBadger.applyCount(context, badgeCount);
                            } else if (badgeCount == 0) {
                                ShortcutBadger.removeCount(context);
                            }
                        }

                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                }

            }

            // The stored list goes to thongbao.json, and the updated input records go through the
            // two-argument writeToFile.
            MyUtils.writeToFile(arr_Thongbao.toString(),context,"thongbao.json");
            MyUtils.writeToFile(array.toString(),context);

        }
        catch (Exception ex)
        {
            Log.d("UploadImage2",ex.getMessage());
        }
        return status;

    }
    @Override
    public void onPostExecute(String str){
        super.onPostExecute(str);

    }
}
