/*
 * Splash screen that shows frmStart.html in a WebView and, after SPLASH_TIME_OUT, starts
 * MainActivity and finishes itself. The delayed Runnable is posted on the activity's own Handler,
 * so onDestroy can cancel it. The touch listener limits the page to single-finger vertical
 * movement, as the settings screens do.
 */
package com.velnovia.alert;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class Start extends AppCompatActivity{

    WebView webView;
    /**
     * Delay in milliseconds, so the splash lasts 3.5 s.
     */
    private static int SPLASH_TIME_OUT = 3500;
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        webView = this.findViewById(R.id.wv);
        // Multi-touch is consumed, and later single-finger events keep their ACTION_DOWN x.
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

        webView.loadUrl("file:///android_asset/WebContents/frmStart.html");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(Start.this, MainActivity.class);
                startActivity(i);
                // Finishing takes the splash off the back stack, so Back in MainActivity does not
                // return to it.
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    /** Leaving the splash before it ends opens nothing. */
    @Override
    protected void onDestroy() {
        // The null token clears every pending callback and message on this Handler, including the
        // delayed launch.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
