package com.velnovia.alert;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnovia.alert.Util.MyUtils;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends AppCompatActivity {
    WebView detailWebView;
    JSONObject detailJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        detailWebView = findViewById(R.id.wv_Chitiet);
        // The caller must supply the "data" extra; with no extra, replace on the next line would
        // throw NullPointerException.
        String temp=getIntent().getStringExtra("data");
        // Turns escaped slashes into plain ones before parsing, e.g. "a\/b" becomes "a/b".
        temp=temp.replace("\\/","/");

        Log.v("Detail",temp);
        // If parsing fails, detailJson stays null and the later concatenation hands the literal
        // text null to showChiTiet.
        try {
            detailJson = new JSONObject(temp);
        }catch (Exception e){
            Log.v("DEbug",e.toString());
        }
        detailWebView.getSettings().setJavaScriptEnabled(true);
        detailWebView.setHorizontalScrollBarEnabled(false);
        // Lock horizontal movement: single-touch events keep the x of the initial press
        detailWebView.setOnTouchListener(new View.OnTouchListener() {
            float lx=0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Events with two or more pointers are consumed here, so pinch gestures never
                // reach the WebView.
                if(event.getPointerCount()>1)
                    return true;
                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // Example: press at x=120 and drag to x=300; each later event of that
                        // gesture is reported at x=120 with its real y.
                        lx=event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_CANCEL:
                        event.setLocation(lx,event.getY());
                        break;
                }
                // Returning false lets the WebView handle the event at the adjusted location.
                return false;
            }
        });
        detailWebView.loadUrl("file:///android_asset/WebContents/frmDetail.html");

        detailWebView.setWebViewClient( new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String url ) {
                if (url.equals("inapp://close")) {
                    finish();
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url){
                super.onPageFinished(view,url);
                // Only the detail page triggers the hand-off, so other navigations never call
                // showChiTiet.
                if(url.equals("file:///android_asset/WebContents/frmDetail.html"))
                {
                    detailWebView.loadUrl("javascript:showChiTiet("+detailJson+")");
                }
            }

        } );
    }
    void updateNotification()
    {
        JSONArray jrr = MyUtils.dsViPhamDaXuLi(this);
        int badgeCount=0;
        for(int i=0;i<jrr.length();i++) {
            try {
                // An entry without an integer "dadoc" throws, is logged and left out of the count,
                // and the loop goes on. Example: dadoc values 0, 1, 0 give badgeCount 2.
                if (jrr.getJSONObject(i).getInt("dadoc") == 0)
                    badgeCount++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.v("bager",""+badgeCount);
        // A positive count sets the badge and zero removes it.
        if(badgeCount>0)
            ShortcutBadger.applyCount(DetailActivity.this,badgeCount);
        else if(badgeCount==0)
        {
            ShortcutBadger.removeCount(DetailActivity.this);
        }

    }
}
