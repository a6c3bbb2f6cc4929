package com.velnovia.alert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnovia.alert.JSInterface.MyJavaScriptInterface;
import com.velnovia.alert.Util.MyUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryFragment extends Fragment {
    WebView webView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.history_fragment, container, false);
        // The contents are only logged here; the page receives its data in onPageFinished.
        String data= MyUtils.readFromFile(getContext(),"thongbao.json");
        Log.v("FILE",data);
        webView = root.findViewById(R.id.wvHistory);

        webView.setHorizontalScrollBarEnabled(false);
        // Lock horizontal movement: single-touch events keep the x of the initial press
        webView.setOnTouchListener(new View.OnTouchListener() {
            float lx=0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Multi-pointer events are consumed so pinch gestures never reach the page.
                if(event.getPointerCount()>1)
                    return true;
                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // Example: press at x=50 and drag sideways; later events of that gesture
                        // report x=50 with their real y.
                        lx=event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_CANCEL:
                        event.setLocation(lx,event.getY());
                        break;
                }
                return false;
            }
        });

        webView.loadUrl("file:///android_asset/WebContents/frmHistory.html");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyBrowser());
        final MyJavaScriptInterface jsInterface = new MyJavaScriptInterface(getContext());
        // The page reads results from native code through the "AndroidApp" object; jsInterface is
        // also queried directly in the handlers below.
        webView.addJavascriptInterface(jsInterface, "AndroidApp");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url){
                if(url.equals("file:///android_asset/WebContents/frmHistory.html"))
                {


                    // Each of the three pushes runs on its own, so a bad config.json does not stop
                    // the list below from loading.
                    JSONArray temp=MyUtils.dsViPhamDaXuLi(getContext());
                    webView.loadUrl("javascript:fillNotif("+temp+")");
                    try {
                        String data=MyUtils.readFromFile(getContext(),"config.json");
                        if(data !="")
                        {
                            JSONObject thongtin=new JSONObject(data);
                            webView.loadUrl("javascript:fillDataUser("+thongtin+")");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        String data=MyUtils.readFromFile(getContext());
                        if(data=="")
                            data="[]";
                        // Text that is not a JSON array throws here and is dropped without a log,
                        // so loadData is not called.
                        JSONArray json=new JSONArray(data);
                        webView.loadUrl("javascript:loadData("+json+")");
                    } catch (Exception e) {

                    }


                }
                if(url.equals("inapp://dacoketqua"))
                {

                }
            }
            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String url ) {
                boolean ret=true;
                if(url.startsWith("inapp://detail1"))
                {
                    webView.loadUrl("javascript:getData('getChiTiet')");

                    Log.v("KetQua","ChiTiet");
                }
                else if(url.startsWith("inapp://resultChiTiet"))
                {
                    String data =jsInterface.getNotification();
                    Log.v("KetQua",data);
                    webView.loadUrl("javascript:getData('getDsViPhamXuLiFromJS')");
                    Intent i= new Intent(getContext(), DetailActivity.class);
                    i.putExtra("data",data);
                    startActivity(i);
                }
                else if(url.startsWith("inapp://resultDS"))
                {
                    String data =jsInterface.getDsViPhamXuLi();

                    Log.v("update",data);
                    try {
                        if(data=="") {data="[]";}
                        // One try covers parsing, counting and saving, so a single entry without
                        // an integer "dadoc" aborts the whole block with no badge change and no
                        // save. Example: dadoc values 0, 1, 0 give a badge of 2.
                        JSONArray jrr = new JSONArray(data);
                        int badgeCount=0;
                        for(int i=0;i<jrr.length();i++) {
                            if (jrr.getJSONObject(i).getInt("dadoc") == 0)
                                badgeCount++;
                        }
                        if(badgeCount>0)
                            ShortcutBadger.applyCount(getContext(),badgeCount);
                        else if(badgeCount==0)
                             ShortcutBadger.removeCount(getContext());
                        // An empty list is not written, so thongbao.json keeps the last non-empty
                        // list.
                        if(jrr.length()>0){
                            Log.v("update1",data);
                            MyUtils.writeToFile(jrr.toString(),getContext(),"thongbao.json");
                        }

                    }
                    catch (Exception e){}

                }
                else if(url.startsWith("inapp://loadnotif"))
                {
                    // Sends the processed list to the page again without reloading it.
                    JSONArray temp=MyUtils.dsViPhamDaXuLi(getContext());
                    webView.loadUrl("javascript:fillNotif("+temp+")");
                }
                else if(url.startsWith("inapp://reload"))
                {
                    try {
                        String data=MyUtils.readFromFile(getContext());
                        if(data=="")
                            data="[]";
                        // Same reload as at page load; text that does not parse as a JSON array
                        // leaves loadData uncalled, without a log.
                        JSONArray json=new JSONArray(data);
                        webView.loadUrl("javascript:loadData("+json+")");
                    } catch (Exception e) {

                    }
                }
                else if(url.startsWith("inapp://detail"))
                {
                    webView.loadUrl("javascript:getData('getobjSle2String')");
                }
                else if(url.startsWith("inapp://dacoketqua"))
                {
                    String data =jsInterface.getDetail();

                    Intent i= new Intent(getContext(), DetailActivity.class);
                    Log.v("data_chitiet",data);
                    i.putExtra("data",data);
                    i.putExtra("stt","1");
                    startActivity(i);
                    webView.loadUrl("javascript:getData('getDsViPhamXuLiFromJS')");

                }
                else if(url.startsWith("inapp://lichsu"))
                {
                    // Tab switches act only once MainActivity has stored MyUtils.fragmentManager;
                    // indices 2, 0 and 1 match the positions MainActivity gives to History, Send
                    // and Map.
                    if(MyUtils.fragmentManager!=null) {

                        MyUtils.ahMenu.setCurrentItem(2);
                        // A new HistoryFragment replaces this one, so the page is loaded again
                        // from the start.
                        HistoryFragment historyFragment = new HistoryFragment();
                        MyUtils.fragmentManager.beginTransaction().replace(R.id.fragment, historyFragment, historyFragment.getTag()).commit();
                    }
                }
                else if(url.startsWith("inapp://cauhinh"))
                {
                    if(MyUtils.fragmentManager!=null) {

                        Intent i = new Intent(getContext(),SettingActivity.class);
                        getContext().startActivity(i);

                    }
                }
                else if(url.startsWith("inapp://phananh"))
                {
                    if(MyUtils.fragmentManager!=null) {
                        MyUtils.ahMenu.setCurrentItem(0);
                        SendFragment sendFragment = new SendFragment();
                        MyUtils.fragmentManager.beginTransaction().replace(R.id.fragment, sendFragment, sendFragment.getTag()).commit();
                    }
                }
                else if(url.startsWith("inapp://bando"))
                {
                    if(MyUtils.fragmentManager!=null) {
                        MyUtils.ahMenu.setCurrentItem(1);
                        MapFragment mapFragment = new MapFragment();
                        MyUtils.fragmentManager.beginTransaction().replace(R.id.fragment, mapFragment, mapFragment.getTag()).commit();
                    }
                }
                else if(url.startsWith("inapp://dieukhoan"))
                {
                    // Unlike the tab branches, this branch needs no MyUtils state.
                    Intent i= new Intent(getContext(), DieuKhoanActivity.class);
                    getContext().startActivity(i);
                }
                else
                    ret=false;
                return ret;
            }
        } );
        return root;
    }
    public String ReadFromfile(String fileName, Context context) {
        // Reads a bundled asset line by line and drops the line breaks, so lines "a" and "b" give
        // "ab". Any error ends reading and returns the text gathered so far, which may be empty.
        StringBuilder returnString = new StringBuilder();
        InputStream fIn = null;
        InputStreamReader isr = null;
        BufferedReader input = null;
        try {
            fIn = context.getResources().getAssets()
                    .open(fileName, Context.MODE_WORLD_READABLE);
            isr = new InputStreamReader(fIn);
            input = new BufferedReader(isr);
            String line = "";
            while ((line = input.readLine()) != null) {
                returnString.append(line);
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                if (isr != null)
                    isr.close();
                if (fIn != null)
                    fIn.close();
                if (input != null)
                    input.close();
            } catch (Exception e2) {
                e2.getMessage();
            }
        }
        return returnString.toString();
    }


    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every requested URL into the same view and returns true so the WebView does
            // not handle it a second time.
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onResume() {
        // Sends the list and user info to the page again on each resume, for example after
        // returning from DetailActivity or SettingActivity; each step has its own try, so one
        // failure does not skip the other.
        super.onResume();
        try {
            JSONArray temp=MyUtils.dsViPhamDaXuLi(getContext());
            webView.loadUrl("javascript:fillNotif("+temp+")");

        }catch (Exception e)
        {
            Log.v("Loi",e.toString());
        }

        try {
            String data=MyUtils.readFromFile(getContext(),"config.json");
            if(data !="")
            {
                JSONObject thongtin=new JSONObject(data);
                Log.v("thongtin",data);
                webView.loadUrl("javascript:fillDataUser("+thongtin+")");
            }
        } catch (Exception e) {
            Log.v("Loi",e.toString());
            e.printStackTrace();
        }
    }
}
