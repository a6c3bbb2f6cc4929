package com.velnovia.alert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.velnovia.alert.BootReciver.EnumT;
import com.velnovia.alert.BootReciver.UpdateData;
import com.velnovia.alert.JSInterface.MyJavaScriptInterface;
import com.velnovia.alert.Util.MyUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The report tab: frmAlert.html holds the form. Photos are taken with the camera into the public
 * DCIM folder, from where the upload reads them; a sent report is stored, uploaded and shown.
 */
public class SendFragment extends Fragment {
    /**
     * Request code for the camera intent; onActivityResult acts only on this code.
     */
    static final int CHUP_ANH = 1;
    WebView webView;
    MyJavaScriptInterface jsInterface;
    /**
     * Target file of the pending capture, set by chupAnh and read when the camera result comes
     * back.
     */
    File anhMoi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.send_fragment, container, false);
        webView = root.findViewById(R.id.wvSend);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/WebContents/frmAlert.html");
        jsInterface = new MyJavaScriptInterface(getContext());
        webView.addJavascriptInterface(jsInterface, "AndroidApp");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = true;
                if (url.startsWith("inapp://chupanh"))
                    chupAnh();
                else if (url.startsWith("inapp://guidi"))
                    guiPhanAnh();
                else if (url.startsWith("inapp://gui"))
                    // The page answers through receiveNhanGiaTri and receiveAnh, then loads inapp://guidi.
                    jsInterface.layGiaTri(webView, "baocao", "inapp://guidi");
                else
                    ret = false;
                return ret;
            }
        });
        return root;
    }

    void chupAnh() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Creates the DCIM folder when absent so the camera has a place to write the file.
        dcim.mkdirs();
        // The pattern gives IMG_, eight date digits, an underscore, six time digits and .jpg;
        // Locale.US keeps the digits ASCII.
        anhMoi = new File(dcim, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
        // MainActivity hands the camera's result on to its sendFragment.
        ((MainActivity) getActivity()).sendFragment = this;
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(anhMoi));
        // Started from the activity rather than the fragment, so the result reaches MainActivity
        // first, which is why this fragment is registered there just above.
        getActivity().startActivityForResult(i, CHUP_ANH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture or a result for another request leaves the page unchanged.
        if (requestCode == CHUP_ANH && resultCode == Activity.RESULT_OK && anhMoi != null)
            jsInterface.callJavaScript(webView, "themAnh", anhMoi.getAbsolutePath());
    }

    void guiPhanAnh() {
        try {
            // A missing or malformed form text throws JSONException, and the submit stops with
            // only a printed trace.
            JSONObject form = new JSONObject(jsInterface.data);
            // A note of only spaces counts as empty, while the group must be non-empty as given;
            // because optString yields "" for a missing key, passing this check also makes the
            // getString calls below safe from a missing key.
            if (form.optString("ghichu").trim().isEmpty() || form.optString("nhom").isEmpty()) {
                Toast.makeText(getContext(), "Hãy chọn nhóm vi phạm và nhập nội dung phản ánh.", Toast.LENGTH_LONG).show();
                return;
            }
            LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            // The GPS fix is tried first and the network fix second; with neither, the report is
            // stored at 0, 0.
            Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null)
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            JSONObject report = new JSONObject();
            report.put("ma", UUID.randomUUID().toString().toUpperCase(Locale.US));
            report.put("lat", location == null ? 0 : location.getLatitude());
            report.put("lng", location == null ? 0 : location.getLongitude());
            report.put("anh", new JSONArray(jsInterface.getAnh()));
            report.put("ghichu", form.getString("ghichu"));
            report.put("mucdo", form.optString("mucdo"));
            report.put("nhom", form.getString("nhom"));
            // Hour and minute first, then day, month and four-digit year, in ASCII digits.
            report.put("thoigiantao", new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.US).format(new Date()));
            // The sending and completion times start empty, and the status starts as EnumT.DaGui.
            report.put("thoigiangui", "");
            report.put("trangthai", EnumT.DaGui);
            report.put("thoigianhoanthanh", "");

            // The stored list is read, appended to and written back whole before the upload is
            // started, so the new report is on disk first.
            String data = MyUtils.readFromFile(getContext());
            JSONArray list = new JSONArray(data == "" ? "[]" : data);
            list.put(report);
            MyUtils.writeToFile(list.toString(), getContext());
            // The upload is handed the full list as text, not only the new report.
            new UpdateData(list.toString(), getContext()).execute();

            Intent i = new Intent(getContext(), SendSuccessActivity.class);
            // The success screen receives the new report as JSON text under the extra named data.
            i.putExtra("data", report.toString());
            startActivity(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
