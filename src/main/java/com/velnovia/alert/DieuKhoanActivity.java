package com.velnovia.alert;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

public class DieuKhoanActivity extends AppCompatActivity {
    WebView termsWebView;
    JSONObject termsJson;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        termsWebView = findViewById(R.id.wv_Chitiet);
        termsWebView.getSettings().setJavaScriptEnabled(true);
        termsWebView.setHorizontalScrollBarEnabled(false);
        // Lock horizontal movement: single-touch events keep the x of the initial press
        termsWebView.setOnTouchListener(new View.OnTouchListener() {
            float lx=0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Multi-touch events are consumed so zoom gestures never reach the page.
                if(event.getPointerCount()>1)
                    return true;
                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        lx=event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_CANCEL:
                        // Example: press at x=80 and then drag; the WebView keeps seeing x=80 with
                        // the real y.
                        event.setLocation(lx,event.getY());
                        break;
                }
                return false;
            }
        });
        termsWebView.loadUrl("file:///android_asset/WebContents/frmRules.html");

        termsWebView.setWebViewClient( new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String url ) {
                if (url.equals("inapp://close")) {
                    finish();
                }
                return false;
            }

        } );
    }
}
