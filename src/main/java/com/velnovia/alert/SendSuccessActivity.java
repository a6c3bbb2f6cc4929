package com.velnovia.alert;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

public class SendSuccessActivity extends AppCompatActivity {
    WebView resultWebView;
    public JSONObject reportJson;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_success);
        // Escaped slashes are undone before parsing; for example, "a\/b" becomes "a/b".
        String data = this.getIntent().getStringExtra("data").replace("\\/","/");
        Log.v("DEbug",data);
        try {
            // If parsing fails, reportJson stays null and the detail page is handed null.
            reportJson = new JSONObject(data);
        }
        catch (Exception e){
            Log.v("DEbug", e.toString());
        }
        resultWebView = findViewById(R.id.wv_result);
        resultWebView.getSettings().setJavaScriptEnabled(true);
        resultWebView.loadUrl("file:///android_asset/WebContents/frmAlertSuccess.html");
        resultWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isProcessed = false;
                if (url.equals("inapp://close")){
                    finish();
                }
                else if (url.equals("inapp://detail")){
                    resultWebView.loadUrl("file:///android_asset/WebContents/frmDetail.html");
                    // reportJson is inserted as a JavaScript object literal. onPageFinished
                    // repeats the call once frmDetail.html has loaded, so the data also reaches
                    // the freshly loaded page.
                    resultWebView.loadUrl("javascript:showChiTiet("+reportJson+")");
                    isProcessed = true;
                }
                return isProcessed;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (url.equals("file:///android_asset/WebContents/frmDetail.html")) {
                        resultWebView.loadUrl("javascript:showChiTiet("+reportJson+")");
                }
            }
        });
    }
}
