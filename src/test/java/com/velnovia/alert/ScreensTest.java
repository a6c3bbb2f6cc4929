package com.velnovia.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velnovia.alert.JSInterface.MyJavaScriptInterface;
import com.velnovia.alert.Util.MyUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The screens over the pages, with the test playing the page's part. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * A complete user config; since a config without thongbao must fail to save, all four keys are
     * needed here.
     */
    static final String CONFIG = "{\"hoten\":\"Lê Văn C\",\"sodienthoai\":\"0901234567\",\"email\":\"c@example.vn\",\"thongbao\":\"1\"}";
    /**
     * A single report kept as exact text, because tests compare pushed URLs and extras with it
     * character for character.
     */
    static final String REPORT = "{\"ma\":\"RP-1\",\"ghichu\":\"Khai thác cát\",\"trangthai\":1,\"anh\":[]}";
    /**
     * Two unread notices; tests pick the second one to show that the chosen entry, not the first,
     * is acted on.
     */
    static final String NOTICES = "[{\"ma\":\"TB-1\",\"ghichu\":\"Xả thải\",\"trangthai\":100,\"dadoc\":0},"
            + "{\"ma\":\"TB-2\",\"ghichu\":\"Chở quá tải\",\"trangthai\":100,\"dadoc\":0}]";
    Context context = RuntimeEnvironment.getApplication();

    static String last(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    static WebViewClient client(WebView webView) {
        return shadowOf(webView).getWebViewClient();
    }

    static MyJavaScriptInterface page(WebView webView) {
        // The object the screen registered for its page under the name AndroidApp; here the test
        // calls it in the page's place.
        return (MyJavaScriptInterface) shadowOf(webView).getJavascriptInterface("AndroidApp");
    }

    static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingActivityPrefillsAndSaves() throws Exception {
        // Only one key is stored, so the prefill check shows that the file's text reaches the page
        // unchanged.
        MyUtils.writeToFile("{\"hoten\":\"Trần B\"}", context, "config.json");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        WebView webView = setting.findViewById(R.id.wvSetting);
        assertEquals("file:///android_asset/WebContents/frmConfig.html", last(webView));
        client(webView).onPageFinished(webView, "file:///android_asset/WebContents/frmConfig.html");
        // Once frmConfig.html finishes, the stored config must be handed to the page's fillData as
        // JSON.
        assertEquals("javascript:fillData({\"hoten\":\"Trần B\"})", last(webView));

        assertTrue(client(webView).shouldOverrideUrlLoading(webView, "inapp://alert"));
        assertEquals("javascript:getData('getThongBao')", last(webView));
        assertTrue(client(webView).shouldOverrideUrlLoading(webView, "inapp://save"));
        assertEquals("javascript:getData('getDataConfig')", last(webView));
        page(webView).receiveStringConfig(CONFIG);
        client(webView).shouldOverrideUrlLoading(webView, "inapp://done");
        // Both sides are parsed and re-serialized, so the comparison does not depend on how the
        // saved file is formatted.
        assertEquals(new JSONObject(CONFIG).toString(), new JSONObject(MyUtils.readFromFile(context, "config.json")).toString());

        client(webView).shouldOverrideUrlLoading(webView, "inapp://close");
        assertTrue(setting.isFinishing());
    }

    @Test
    public void configMissingAKeyIsNotSaved() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        WebView webView = setting.findViewById(R.id.wvSetting);
        // thongbao is left out, so saving must be refused with a toast that begins with the
        // failure text, and no file may be written.
        page(webView).receiveStringConfig("{\"hoten\":\"Lê Văn C\",\"sodienthoai\":\"0901234567\",\"email\":\"c@example.vn\"}");
        client(webView).shouldOverrideUrlLoading(webView, "inapp://done");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Lưu thất bại"));
        // assertSame holds only if readFromFile returns the interned literal "" for a file that
        // was never written.
        assertSame("", MyUtils.readFromFile(context, "config.json"));
    }

    @Test
    public void settingFragmentSaves() throws Exception {
        MainActivity main = MainActivityTest.startMain();
        // The setting fragment has no tab, so it is placed into the same container through the
        // fragment manager kept in MyUtils.
        MyUtils.fragmentManager.beginTransaction().replace(R.id.fragment, new SettingFragment(), null).commit();
        WebView webView = ((SettingFragment) MainActivityTest.shown(main)).webView;
        assertTrue(client(webView).shouldOverrideUrlLoading(webView, "inapp://save"));
        // Inside the fragment, the page is asked through getDataConfig directly, unlike the
        // activity's getData('getDataConfig').
        assertEquals("javascript:getDataConfig('')", last(webView));
        page(webView).receiveStringConfig(CONFIG);
        client(webView).shouldOverrideUrlLoading(webView, "inapp://done");
        assertEquals("Lê Văn C", new JSONObject(MyUtils.readFromFile(context, "config.json")).getString("hoten"));
    }

    HistoryFragment historyTab(MainActivity main) {
        MainActivityTest.menu(main).getChildAt(2).performClick();
        return (HistoryFragment) MainActivityTest.shown(main);
    }

    @Test
    public void historyPushesReportsAndUser() throws Exception {
        // Both the report list and the config are prepared, the config under config.json.
        MyUtils.writeToFile("[" + REPORT + "]", context);
        MyUtils.writeToFile(CONFIG, context, "config.json");
        ActivityController<MainActivity> controller = MainActivityTest.launchMain();
        WebView webView = historyTab(controller.get()).webView;

        client(webView).onPageFinished(webView, "file:///android_asset/WebContents/frmHistory.html");
        assertEquals("javascript:loadData([" + REPORT + "])", last(webView));
        // Pausing and resuming the activity must make the history tab push the user config through
        // fillDataUser.
        controller.pause().resume();
        assertEquals("javascript:fillDataUser(" + new JSONObject(CONFIG) + ")", last(webView));
    }

    @Test
    public void historyReportChoiceOpensDetail() {
        MainActivity main = MainActivityTest.startMain();
        WebView webView = historyTab(main).webView;
        assertTrue(client(webView).shouldOverrideUrlLoading(webView, "inapp://detail"));
        assertEquals("javascript:getData('getobjSle2String')", last(webView));
        page(webView).receiveobjSle2String(REPORT);
        client(webView).shouldOverrideUrlLoading(webView, "inapp://dacoketqua");
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(REPORT, detail.getStringExtra("data"));
    }

    @Test
    public void historyNoticeChoiceOpensDetailAndStoresItRead() throws Exception {
        MyUtils.writeToFile(NOTICES, context, "thongbao.json");
        MainActivity main = MainActivityTest.startMain();
        WebView webView = historyTab(main).webView;
        assertTrue(client(webView).shouldOverrideUrlLoading(webView, "inapp://detail1"));
        assertEquals("javascript:getData('getChiTiet')", last(webView));
        JSONArray notices = new JSONArray(NOTICES);
        page(webView).receiveChiTietThongBao(notices.getJSONObject(1).toString());
        client(webView).shouldOverrideUrlLoading(webView, "inapp://resultChiTiet");
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("data").contains("TB-2"));
        // After opening the detail, the screen must ask the page for the whole notice list so that
        // read flags can be stored.
        assertEquals("javascript:getData('getDsViPhamXuLiFromJS')", last(webView));

        // The page's answer marks only the second notice as read; the stored file must keep the
        // first at 0.
        notices.getJSONObject(1).put("dadoc", 1);
        page(webView).receiveDSVIPhamXuLi(notices.toString());
        client(webView).shouldOverrideUrlLoading(webView, "inapp://resultDS");
        JSONArray stored = MyUtils.dsViPhamDaXuLi(context);
        assertEquals(0, stored.getJSONObject(0).getInt("dadoc"));
        assertEquals(1, stored.getJSONObject(1).getInt("dadoc"));
    }

    @Test
    public void historyLinksOpenTermsSettingsAndMap() {
        MainActivity main = MainActivityTest.startMain();
        WebView webView = historyTab(main).webView;
        // Terms and settings must start their activities, while bando must switch to the map tab
        // and recolour the menu.
        client(webView).shouldOverrideUrlLoading(webView, "inapp://dieukhoan");
        assertEquals(DieuKhoanActivity.class.getName(), started(main));
        client(webView).shouldOverrideUrlLoading(webView, "inapp://cauhinh");
        assertEquals(SettingActivity.class.getName(), started(main));
        client(webView).shouldOverrideUrlLoading(webView, "inapp://bando");
        assertTrue(MainActivityTest.shown(main) instanceof MapFragment);
        // The map tab must take the accent colour and the history tab the inactive one, so the
        // menu selection follows the switch.
        assertEquals(main.getColor(R.color.colorPrimary),
                ((TextView) MainActivityTest.menu(main).getChildAt(1)).getCurrentTextColor());
        assertEquals(main.getColor(R.color.colorInactive),
                ((TextView) MainActivityTest.menu(main).getChildAt(2)).getCurrentTextColor());
    }

    @Test
    public void deletedNoticeLeavesTheList() throws Exception {
        MyUtils.writeToFile(NOTICES, context, "thongbao.json");
        MainActivity main = MainActivityTest.startMain();
        WebView webView = historyTab(main).webView;
        // Deleting index 0 and then reloading must push the remaining notice to fillNotif and
        // store that same list.
        page(webView).receiveXoa(0);
        client(webView).shouldOverrideUrlLoading(webView, "inapp://loadnotif");
        // The expected list is built by removing entry 0 from a fresh parse of NOTICES.
        JSONArray left = new JSONArray(NOTICES);
        left.remove(0);
        assertEquals("javascript:fillNotif(" + left + ")", last(webView));
        assertEquals(left.toString(), MyUtils.dsViPhamDaXuLi(context).toString());
    }

    @Test
    public void detailActivityShowsTheReportAndCloses() {
        Intent intent = new Intent(context, DetailActivity.class).putExtra("data", REPORT);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        WebView webView = detail.findViewById(R.id.wv_Chitiet);
        assertEquals("file:///android_asset/WebContents/frmDetail.html", last(webView));
        client(webView).onPageFinished(webView, "file:///android_asset/WebContents/frmDetail.html");
        // The report extra must reach the detail page's showChiTiet exactly as given.
        assertEquals("javascript:showChiTiet(" + REPORT + ")", last(webView));
        client(webView).shouldOverrideUrlLoading(webView, "inapp://close");
        assertTrue(detail.isFinishing());
    }

    @Test
    public void notificationAnswersAlertWithItsMessage() {
        Notification notification = Robolectric.buildActivity(Notification.class).setup().get();
        // This screen's WebView is found under the id wvSetting.
        WebView webView = notification.findViewById(R.id.wvSetting);
        assertEquals("file:///android_asset/WebContents/frmNotif.html", last(webView));
        assertTrue(client(webView).shouldOverrideUrlLoading(webView, "inapp://alert"));
        assertEquals("javascript:getThongBao('')", last(webView));
        // The page's alert text must appear unchanged as a toast.
        page(webView).receiveAlert("Cán bộ đã xử lý phản ánh của bạn");
        assertEquals("Cán bộ đã xử lý phản ánh của bạn", ShadowToast.getTextOfLatestToast());
    }
}
