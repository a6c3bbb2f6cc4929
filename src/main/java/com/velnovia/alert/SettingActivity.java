package com.velnovia.alert;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.velnovia.alert.JSInterface.MyJavaScriptInterface;
import com.velnovia.alert.Model.NguoiDung;
import com.velnovia.alert.Util.MyUtils;

import org.json.JSONObject;

public class SettingActivity extends AppCompatActivity {
    WebView webView ;
    Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_fragment);

        mContext = this;
        webView = this.findViewById(R.id.wvSetting);
        webView.setHorizontalScrollBarEnabled(false);
        // Multi-touch events are consumed so pinch gestures never reach the page. For
        // single-finger events, each later x is pinned to the ACTION_DOWN x; for example, a drag
        // from (120,300) to (260,500) arrives as (120,500), so the page can only scroll
        // vertically.
        webView.setOnTouchListener(new View.OnTouchListener(){
            float lx = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getPointerCount()>1){
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lx = event.getX();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        event.setLocation(lx, event.getY());
                        break;
                }
                return false;
            }});

        webView.loadUrl("file:///android_asset/WebContents/frmConfig.html");
        webView.getSettings().setJavaScriptEnabled(true);
        final MyJavaScriptInterface jsInterface = new MyJavaScriptInterface(this);
        // The page reaches jsInterface as window.AndroidApp, and the done branch reads the config
        // from it.
        webView.addJavascriptInterface(jsInterface, "AndroidApp");

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isProcess = true;
                if (url.equals("inapp://alert")) {
                    webView.loadUrl("javascript:getData('getThongBao')");
                }
                else if(url.equals("inapp://save")) {
                    webView.loadUrl("javascript:getData('getDataConfig')");
                }
                else if (url.equals("inapp://done")) {
                    try {
                        String cauhinhJson = jsInterface.getConfig();
                        // email, hoten, sodienthoai and thongbao are all required; if any is
                        // missing, nothing is written and a toast shows the exception.
                        JSONObject obj = new JSONObject(cauhinhJson);
                        NguoiDung mNguoiDung = new NguoiDung();
                        mNguoiDung.setEmail(obj.getString("email"));
                        mNguoiDung.setHoten(obj.getString("hoten"));
                        mNguoiDung.setSodienthoai(obj.getString("sodienthoai"));
                        mNguoiDung.setNhanthongbao(obj.getString("thongbao"));
                        MyUtils.writeToFile(MyUtils.convertNguoiDungToJSONObject(mNguoiDung).toString(), mContext, "config.json");
                    }
                    catch (Exception ex) {
                        Toast.makeText(mContext,"Lưu thất bại" + ex,Toast.LENGTH_LONG).show();
                    }
                }
                else if (url.startsWith("inapp://close")) {
                    finish();
                }
                else
                    isProcess = false;

                return isProcess;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (url.equals("file:///android_asset/WebContents/frmConfig.html")) {
                    try {
                        // If config.json is missing or is not a JSON object, the exception is
                        // swallowed and the form stays empty.
                        String cauhinhJson = MyUtils.readFromFile(mContext,"config.json");
                        JSONObject obj = new JSONObject(cauhinhJson);
                        webView.loadUrl("javascript:fillData("+obj+")");
                    }catch (Exception ex){

                    }
                }
            }
         });
    }
}
