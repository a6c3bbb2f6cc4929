/*
 * Builds a form-encoded string from name-value pairs, sends it as a query string for GET or as the
 * request body for POST, and returns the whole response body read as UTF-8. Any failure, including
 * an HTTP error status that makes getInputStream throw, is logged together with the URL and turned
 * into an empty string, so callers cannot tell a failed call from an empty reply.
 */
package com.velnovia.alert;

import android.util.Log;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Calls the report server. Method 2 is a form-encoded UTF-8 POST, 1 a GET; the answer is the
 * response body, or "" when the call fails.
 */
public class ServiceHandler {
    public static final int GET = 1;
    public static final int POST = 2;

    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        try {
            StringBuilder form = new StringBuilder();
            if (params != null) {
                for (NameValuePair p : params) {
                    // Pairs are joined with & and each name and value is percent-encoded: a=1 and
                    // b=x y give a=1&b=x+y.
                    if (form.length() > 0)
                        form.append('&');
                    form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(p.getValue(), "UTF-8"));
                }
            }
            // A method value other than 1 or 2 sends a plain GET with neither query string nor
            // body.
            if (method == GET && form.length() > 0)
                url += "?" + form;
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (method == POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; )
                body.write(buffer, 0, n);
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.v("ServiceHandler", url + ": " + e);
            return "";
        }
    }
}
