package com.velnovia.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnovia.alert.JSInterface.MyJavaScriptInterface;
import com.velnovia.alert.Util.MyUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SendFragmentTest {
    static final String FORM = "{\"nhom\":\"FC263CC7-9077-401D-BFCB-B29D022AB8ED\","
            + "\"mucdo\":\"1383B969-9CA9-4573-A609-B06F1A7B0593\",\"ghichu\":\"%s\"}";
    Context context = RuntimeEnvironment.getApplication();
    List<Runnable> uploads = new ArrayList<>();
    MainActivity main;
    SendFragment send;
    WebViewClient client;
    MyJavaScriptInterface page;

    /** The device's media scanner: Android asks it for a file Uri handed to the camera (target SDK below 30). */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void openSendTab() {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        ShadowPausedAsyncTask.overrideExecutor(uploads::add);
        main = MainActivityTest.startMain();
        send = (SendFragment) MainActivityTest.shown(main);
        client = shadowOf(send.webView).getWebViewClient();
        page = (MyJavaScriptInterface) shadowOf(send.webView).getJavascriptInterface("AndroidApp");
        assertEquals("file:///android_asset/WebContents/frmAlert.html", shadowOf(send.webView).getLastLoadedUrl());
    }

    /** The page's part of a send: inapp://gui, its answer through layGiaTri's channel, inapp://guidi. */
    void sendForm(String note) {
        assertTrue(client.shouldOverrideUrlLoading(send.webView, "inapp://gui"));
        assertEquals("javascript:layGiaTri('baocao','inapp://guidi')", shadowOf(send.webView).getLastLoadedUrl());
        page.receiveNhanGiaTri(String.format(FORM, note));
        client.shouldOverrideUrlLoading(send.webView, "inapp://guidi");
    }

    @Test
    public void photoAndSendStoreTheReportUploadItAndOpenSendSuccess() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(20.85);
        here.setLongitude(106.68);
        shadowOf(context.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        assertTrue(client.shouldOverrideUrlLoading(send.webView, "inapp://chupanh"));
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        String photo = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        assertTrue(photo.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()));
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("javascript:try{themAnh('" + photo + "')}catch(error){console.error(error.message);}",
                shadowOf(send.webView).getLastLoadedUrl());

        page.receiveAnh(photo);
        sendForm("Khai thác cát trái phép");

        JSONArray stored = new JSONArray(MyUtils.readFromFile(context));
        assertEquals(1, stored.length());
        JSONObject report = stored.getJSONObject(0);
        assertEquals(0, report.getInt("trangthai"));
        assertEquals("Khai thác cát trái phép", report.getString("ghichu"));
        assertEquals("FC263CC7-9077-401D-BFCB-B29D022AB8ED", report.getString("nhom"));
        assertEquals(photo, report.getJSONArray("anh").getString(0));
        assertEquals(20.85, report.getDouble("lat"), 0);
        assertEquals(106.68, report.getDouble("lng"), 0);
        assertTrue(report.getString("thoigiantao").matches("\\d\\d:\\d\\d \\d\\d/\\d\\d/\\d{4}"));
        assertEquals(1, uploads.size());

        Intent success = shadowOf(main).getNextStartedActivity();
        assertEquals(SendSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(report.getString("ma"), new JSONObject(success.getStringExtra("data")).getString("ma"));
    }

    @Test
    public void cancelledCameraAndEmptyNoteStoreNothing() {
        client.shouldOverrideUrlLoading(send.webView, "inapp://chupanh");
        Intent camera = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertTrue(shadowOf(send.webView).getLastLoadedUrl().startsWith("file:"));

        sendForm(" ");
        assertSame("", MyUtils.readFromFile(context));
        assertNotNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, uploads.size());
    }

    @Test
    public void sendSuccessDetailShowsTheReport() {
        Intent intent = new Intent(context, SendSuccessActivity.class)
                .putExtra("data", "{\"ma\":\"AB-12\",\"ghichu\":\"Xả thải\",\"anh\":[\"\\/storage\\/DCIM\\/a.jpg\"]}");
        SendSuccessActivity success = Robolectric.buildActivity(SendSuccessActivity.class, intent).setup().get();
        WebView webView = success.findViewById(R.id.wv_result);
        assertEquals("file:///android_asset/WebContents/frmAlertSuccess.html", shadowOf(webView).getLastLoadedUrl());

        WebViewClient resultClient = shadowOf(webView).getWebViewClient();
        assertTrue(resultClient.shouldOverrideUrlLoading(webView, "inapp://detail"));
        resultClient.onPageFinished(webView, "file:///android_asset/WebContents/frmDetail.html");
        assertEquals("javascript:showChiTiet(" + success.reportJson + ")", shadowOf(webView).getLastLoadedUrl());
        assertTrue(success.reportJson.toString().contains("AB-12"));
    }

    /** A WebView hands the page only the public methods that carry @JavascriptInterface. */
    @Test
    public void everyMethodMarkedForThePageIsPublic() {
        for (Method method : MyJavaScriptInterface.class.getDeclaredMethods())
            if (method.isAnnotationPresent(JavascriptInterface.class))
                assertTrue(method.getName(), Modifier.isPublic(method.getModifiers()));
    }
}
