/*
 * Shows the map page in a WebView and, once that page reports it has finished loading, hands it
 * the stored report list by calling the page's loadData function with the list as a JSON array
 * literal. The list text comes from MyUtils.readFromFile, and an empty read is replaced by an
 * empty array before parsing.
 */
package com.velnovia.alert;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnovia.alert.Util.MyUtils;

import org.json.JSONArray;

/**
 * The map tab: frmMap.html shows the stored reports, pushed to it once it has loaded.
 */
public class MapFragment extends Fragment {
    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.map_fragment, container, false);
        webView = root.findViewById(R.id.wvMap);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/WebContents/frmMap.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only this exact file URL triggers the push, so any other load finishing in this
                // WebView is ignored.
                if (url.equals("file:///android_asset/WebContents/frmMap.html")) {
                    try {
                        String data = MyUtils.readFromFile(getContext());
                        if (data == "")
                            data = "[]";
                        // Stored text that is not a JSON array throws here and is only printed, so
                        // the map gets no data.
                        webView.loadUrl("javascript:loadData(" + new JSONArray(data) + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return root;
    }
}
