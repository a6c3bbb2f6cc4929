package com.velnovia.alert;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.velnovia.alert.JSInterface.MyJavaScriptInterface;
import com.velnovia.alert.Model.NguoiDung;
import com.velnovia.alert.Util.MyUtils;

import org.json.JSONObject;

public class SettingFragment extends Fragment {

    WebView webView ;
    Context mContext;
    public SettingFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.setting_fragment,container,false);
        // Captured once when the view is built; the page callbacks later use it for reading and
        // writing config.json and for toasts.
        mContext = getContext();

        webView = view.findViewById(R.id.wvSetting);
        webView.setHorizontalScrollBarEnabled(false);
        // Multi-touch events are swallowed. Each single-finger event after ACTION_DOWN keeps the x
        // where the touch began, so for example a drag from x 80 to x 300 reaches the page at x 80
        // and only vertical scrolling remains.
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
        final MyJavaScriptInterface jsInterface = new MyJavaScriptInterface(getContext());
        // Exposes jsInterface to the page as AndroidApp, which is where the done branch reads the
        // saved config.
        webView.addJavascriptInterface(jsInterface, "AndroidApp");

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Recognised links are consumed; only an unmatched URL returns false and loads in
                // the WebView.
                boolean isProcess = true;
                if (url.equals("inapp://alert")) {
                    webView.loadUrl("javascript:getThongBao('')");
                }
                else if(url.equals("inapp://save")) {
                    webView.loadUrl("javascript:getDataConfig('')");
                }
                else if (url.equals("inapp://done")) {
                    try {

                        String cauhinhJson = jsInterface.getConfig();
                        // All four keys are required; if any is missing, the write is skipped and
                        // the toast shows the exception.
                        JSONObject obj = new JSONObject(cauhinhJson);
                        NguoiDung mNguoiDung = new NguoiDung();
                        mNguoiDung.setEmail(obj.getString("email"));
                        mNguoiDung.setHoten(obj.getString("hoten"));
                        mNguoiDung.setSodienthoai(obj.getString("sodienthoai"));
                        mNguoiDung.setNhanthongbao(obj.getString("thongbao"));
                        MyUtils.writeToFile(MyUtils.convertNguoiDungToJSONObject(mNguoiDung).toString(),
                                mContext, "config.json");
                    }
                    catch (Exception ex) {
                        Toast.makeText(mContext,"Lưu thất bại" + ex,Toast.LENGTH_LONG).show();
                    }
                }
                else if (url.startsWith("inapp://lichsu")){
                    // Each navigation link moves the menu item to match its screen (0
                    // SendFragment, 1 MapFragment, 2 HistoryFragment) and replaces whatever
                    // R.id.fragment holds.
                    if (MyUtils.fragmentManager != null) {
                        MyUtils.ahMenu.setAccentColor(R.color.colorPrimary);
                        MyUtils.ahMenu.setCurrentItem(2);
                        HistoryFragment historyFragment = new HistoryFragment();
                        MyUtils.fragmentManager.
                                beginTransaction().
                                replace(R.id.fragment, historyFragment, historyFragment.getTag()).commit();
                    }
                }
                else if (url.startsWith("inapp://cauhinh")){
                    // Reloads a fresh settings fragment without moving the current menu item; only
                    // the accent colour is switched to colorInactive.
                    if (MyUtils.fragmentManager != null) {
                        MyUtils.ahMenu.setAccentColor(R.color.colorInactive);
                        SettingFragment settingFragment = new SettingFragment();
                        MyUtils.fragmentManager.
                                beginTransaction().
                                replace(R.id.fragment, settingFragment, settingFragment.getTag()).commit();
                    }
                }
                else if (url.startsWith("inapp://phananh")){
                    if (MyUtils.fragmentManager != null) {
                        MyUtils.ahMenu.setCurrentItem(0);
                        MyUtils.ahMenu.setAccentColor(R.color.colorPrimary);
                        SendFragment sendFragment = new SendFragment();
                        MyUtils.fragmentManager.
                                beginTransaction().
                                replace(R.id.fragment, sendFragment, sendFragment.getTag()).commit();
                    }
                }
                else if (url.startsWith("inapp://bando")){
                    if (MyUtils.fragmentManager != null) {
                        MyUtils.ahMenu.setCurrentItem(1);
                        MyUtils.ahMenu.setAccentColor(R.color.colorPrimary);
                        MapFragment mapFragment = new MapFragment();
                        MyUtils.fragmentManager.
                                beginTransaction().
                                replace(R.id.fragment, mapFragment, mapFragment.getTag()).commit();
                    }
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
                        String cauhinhJson = MyUtils.readFromFile(mContext,"config.json");
                        JSONObject obj = new JSONObject(cauhinhJson);
                        // The parsed config is passed to the page's fillData as an object literal;
                        // if config.json is missing or unparsable, the exception is swallowed and
                        // the form stays blank.
                        webView.loadUrl("javascript:fillData("+obj+")");
                    }catch (Exception ex){

                    }
                }
            }

        });

        return view;
    }
}
