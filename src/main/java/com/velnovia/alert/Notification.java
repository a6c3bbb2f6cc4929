package com.velnovia.alert;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnovia.alert.JSInterface.MyJavaScriptInterface;

public class Notification extends AppCompatActivity {
    Context mContext;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_fragment);
        mContext = this;

        webView = findViewById(R.id.wvSetting);
        webView.setHorizontalScrollBarEnabled(false);
        // Pins single-finger touches to the x of the initial press so the page only scrolls vertically;
        // multi-touch events are consumed.
        webView.setOnTouchListener(new View.OnTouchListener() {
            // Keeps the x of the most recent ACTION_DOWN between events; it starts at 0 until the
            // first press.
            float lx = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true here consumes any multi-finger event, so the WebView never gets
                // pinch gestures.
                if (event.getPointerCount() > 1) return true;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lx = event.getX();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        event.setLocation(lx, event.getY());
                }
                // Returning false passes the event, with its x possibly pinned, on to the WebView.
                return false;
            }
        });
        webView.loadUrl("file:///android_asset/WebContents/frmNotif.html");
        webView.getSettings().setJavaScriptEnabled(true);
        final MyJavaScriptInterface jsInterface = new MyJavaScriptInterface(this);
        webView.addJavascriptInterface(jsInterface, "AndroidApp");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = true;
                if (url.equals("inapp://alert")) {
                    webView.loadUrl("javascript:getThongBao('')");
                } else {
                    result = false;
                }
                return result;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // When a load finishes at this URL, the native interface's getNotification is
                // called.
                if (url.equals("inapp://dacoketquathongbao")) {
                    jsInterface.getNotification();
                }
            }
        });
    }
}
