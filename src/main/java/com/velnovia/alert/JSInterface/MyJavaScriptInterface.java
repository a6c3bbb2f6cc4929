/*
 * Gives a WebView page a bridge to the app. Page scripts call the @JavascriptInterface receive
 * methods, and each one stores its string, or for receiveAnh a split list, in a field that native
 * code later reads through the getters. Until the page calls the matching method, a getter returns
 * "" or, for getAnh, null. In the other direction, callJavaScript and layGiaTri build javascript:
 * URLs and load them into a WebView, and every string argument is escaped by toJsString first. The
 * two constructors each set only one of mContext and sendSuccessActivity, so receiveAlert and
 * receiveXoa need the Context constructor.
 */
package com.velnovia.alert.JSInterface;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.velnovia.alert.Model.ViPhamModel;
import com.velnovia.alert.SendSuccessActivity;
import com.velnovia.alert.Util.MyUtils;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyJavaScriptInterface implements JavascriptInterface {

    Context mContext;
    SendSuccessActivity sendSuccessActivity;
    JSONObject jsonData;
    ViPhamModel violationModel;
    WebView webView;
    String mucdo="";
    String nhom="";
    String noidung="";
    String detail="";
    String hoten="";
    String sodienthoai="";
    String email="";
    String nhanthongbao="";
    String config="";
    String history="";
    String notification="";
    String readCount="";
    String dsViPhamXuLi="";
    /**
     * Stays null until the page calls receiveAnh.
     */
    ArrayList<String> anhs =null;
    public String data ="";
    /**
     * The other constructor leaves mContext null, and the Toast and file methods below depend on
     * it.
     */
    public MyJavaScriptInterface(Context c) { mContext = c; }// Instantiate the interface and set the context
    public MyJavaScriptInterface(SendSuccessActivity c) { sendSuccessActivity = c; }// Instantiate the interface and set the activity

    public String getHoten() {
        return hoten;
    }
    public String getSodienthoai() {
        return sodienthoai;
    }
    public String getEmail() {
        return email;
    }
    public String getNhanthongbao() {
        return nhanthongbao;
    }
    public String getNotification() {
        return notification;
    }
    public String getReadCound() {
        return readCount;
    }
    public String getHistory() {
        return history;
    }
    public String getDsViPhamXuLi() {
        return dsViPhamXuLi;
    }

    public void setViPhamModel(ViPhamModel v)
    {
       violationModel=v;
    }
    public ViPhamModel getViPhamModel()
    {
        return violationModel;
    }
    @Override
    public Class<? extends Annotation> annotationType() {
        return null;
    }

    @JavascriptInterface
    public void receiveMucDo(String value) {
        mucdo = value;
        Log.v("MyApp",value);
    }

    @JavascriptInterface
    public void receiveNhom(String value) {
        nhom = value;
        Log.v("MyApp",value);
    }

    public String getMucdo() {
        return mucdo;
    }
    public String getNhom() {
        return nhom;
    }
    public String getNoidung() {
        return noidung;
    }
    /**
     * Replaces the activity and keeps the record passed with it in jsonData.
     */
    public void setActivity(SendSuccessActivity s,JSONObject j) { sendSuccessActivity = s;jsonData=j;}

    public ArrayList<String> getAnh()
    {
        return anhs;
    }
    @JavascriptInterface
    public void receiveNoiDung(String value) {
       noidung = value;
        Log.v("MyApp",value);
    }

    @JavascriptInterface
    public void receiveAlert(String value) {
        Toast.makeText(mContext, value, Toast.LENGTH_LONG).show();
    }
    //Xóa thông báo
    @JavascriptInterface
    public void receiveXoa(int value) {
        // value is an index into the stored list. org.json's remove returns null for an index with
        // no value, so the list is rewritten unchanged in that case.
        JSONArray dsThongBao = MyUtils.dsViPhamDaXuLi(mContext);
        dsThongBao.remove(value);
        MyUtils.writeToFile(dsThongBao.toString(), mContext, "thongbao.json");
    }
    //Nhận ảnh từ website
    @JavascriptInterface
    public void receiveAnh(String value) {
        // A comma-separated list such as "a.jpg,b.jpg" becomes [a.jpg, b.jpg]. An empty string
        // gives a single empty element.
        String[] arr = value.split(",");
        anhs = new ArrayList<>(Arrays.asList(arr));
          Log.v("Anh",value);
    }
    @JavascriptInterface
    public void receiveobjSle2String(String value) {
        detail= value;
        Log.v("Anh",value);
    }

    @JavascriptInterface
    public void receiveEmail(String value) {
        email= value;
        Log.v("Anh",value);
    }

    @JavascriptInterface
    public void receiveHoTen(String value) {
        hoten= value;
        Log.v("Anh",value);
    }

    @JavascriptInterface
    public void receiveSoDienThoai(String value) {
        sodienthoai= value;
        Log.v("Anh",value);
    }

    @JavascriptInterface
    public void receiveNhanThongbao(String value) {
        nhanthongbao= value;
        Log.v("Anh",value);
    }
    @JavascriptInterface
    public void receiveStringConfig(String value) {
        config= value;
        Log.v("Anh",value);
    }
    //Lịch sử gửi phản ánh
    @JavascriptInterface
    public void receiveHistory(String value) {
        history= value;
        Log.v("toast",value);
    }
    //Nhận chi tiết thông báo
    @JavascriptInterface
    public void receiveChiTietThongBao(String value) {
        notification= value;
        Log.v("toast",value);
    }
    @JavascriptInterface
    public void receiveReadCound(String value) {
        readCount= value;
        Log.v("toast",value);
    }
    @JavascriptInterface
    public void receiveDSVIPhamXuLi(String value) {
        dsViPhamXuLi= value;
        Log.v("toast",value);
    }

    public String getConfig() {
        return config;
    }
    public String getDetail() {
        return detail;
    }

    @JavascriptInterface
    public void receiveNhanGiaTri(String value) {
        data = value;
        Log.v("TEST DL1",value);
    }

    /**
     * loadUrl does not wait for the script. The return value is whatever the page last passed to
     * receiveNhanGiaTri, not necessarily the answer to this call. A null argument becomes the text
     * "null" through String.valueOf.
     */
    public String layGiaTri(WebView ww,String tenbien, String link)
    {
        ww.loadUrl("javascript:layGiaTri("+toJsString(String.valueOf(tenbien))+","+toJsString(String.valueOf(link))+")");
        return data;
    }

    private static String toJsString(String value) {
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ' ' || c == '.' || c == '_' || c == '-' || c == '/' || c == ':') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        sb.append("'");
        return sb.toString();
    }

    /**
     * Strings are quoted with toJsString and other values are appended through their text form, so
     * a null argument becomes JavaScript null. For example, ("show", 1, "a b") builds
     * javascript:try{show(1,'a b')}catch(error){console.error(error.message);}.
     */
    public void callJavaScript(WebView view, String methodName, Object... params) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("javascript:try{");
        stringBuilder.append(methodName);
        stringBuilder.append("(");
        String separator = "";
        for (Object param : params) {
            stringBuilder.append(separator);
            separator = ",";
            if (param instanceof String) {
                stringBuilder.append(toJsString((String) param));
            } else {
                stringBuilder.append(param);
            }
        }
        // The try/catch sends a script error to the page console instead of leaving it uncaught,
        // and the native side gets no result back.
        stringBuilder.append(")}catch(error){console.error(error.message);}");
        String call = stringBuilder.toString();
        Log.i("Loi", "callJavaScript: call=" + call);
        view.loadUrl(call);
    }
}
