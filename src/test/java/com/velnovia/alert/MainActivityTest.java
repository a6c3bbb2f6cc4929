/*
 * Robolectric tests of the main screen: its three-tab menu and the fragment each tab shows, the
 * report list handed to the map page, the permission request on a first start, the repeating
 * alarm, and the double back press needed to leave. The helpers grant four permissions before
 * building the activity, and shown drains the main looper before reading the container, because
 * committed fragment transactions run later rather than at once.
 */
package com.velnovia.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.velnovia.alert.BootReciver.BootReceiver;
import com.velnovia.alert.Util.MyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The main screen, with the permission request that it starts taken off the started activities. */
    static MainActivity startMain() {
        MainActivity main = launchMain().get();
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    static ActivityController<MainActivity> launchMain() {
        // The grant is made on the application, so it holds for every activity built afterwards in
        // the same test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static Fragment shown(MainActivity main) {
        // Runs pending main-thread work, which includes committed fragment transactions, before
        // the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(R.id.fragment);
    }

    static ViewGroup menu(MainActivity main) {
        return main.findViewById(R.id.bottom_navigation);
    }

    @Test
    public void showsThreeTabsAndSwitchesFragments() {
        MainActivity main = startMain();
        ViewGroup menu = menu(main);
        // The menu's children are the TextView tabs that MyMenu adds, in the order send, map,
        // history.
        assertEquals(3, menu.getChildCount());
        assertEquals("Phản ánh", ((TextView) menu.getChildAt(0)).getText().toString());
        assertEquals("Bản đồ", ((TextView) menu.getChildAt(1)).getText().toString());
        assertEquals("Lịch sử", ((TextView) menu.getChildAt(2)).getText().toString());
        assertTrue(shown(main) instanceof SendFragment);

        // Clicking through every tab and back checks each switch, including a return to the first
        // fragment.
        menu.getChildAt(1).performClick();
        assertTrue(shown(main) instanceof MapFragment);
        menu.getChildAt(2).performClick();
        assertTrue(shown(main) instanceof HistoryFragment);
        menu.getChildAt(0).performClick();
        assertTrue(shown(main) instanceof SendFragment);
    }

    @Test
    public void mapTabPushesStoredReportsToItsPage() {
        // Two reports with distinct ids and a non-ASCII note, so the push can be checked for every
        // entry and for text that arrives intact.
        MyUtils.writeToFile("[{\"ma\":\"AAA-1\",\"lat\":20.86,\"lng\":106.69,\"ghichu\":\"Khai thác cát\",\"trangthai\":0},"
                + "{\"ma\":\"BBB-2\",\"lat\":20.9,\"lng\":106.7,\"ghichu\":\"Xả thải\",\"trangthai\":1}]", context());
        MainActivity main = startMain();
        menu(main).getChildAt(1).performClick();
        WebView webView = ((MapFragment) shown(main)).webView;
        assertEquals("file:///android_asset/WebContents/frmMap.html", shadowOf(webView).getLastLoadedUrl());

        // The test calls onPageFinished itself, since Robolectric's WebView loads no page;
        // afterwards the last loaded URL is the javascript: call.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/WebContents/frmMap.html");
        String pushed = shadowOf(webView).getLastLoadedUrl();
        assertTrue(pushed.startsWith("javascript:loadData([{"));
        assertTrue(pushed.contains("AAA-1") && pushed.contains("BBB-2") && pushed.contains("Xả thải"));
    }

    @Test
    public void firstStartStaysOpenWhileAskingAndClosesOnFineLocationDenial() {
        // Built without granting permissions, so the activity asks for them, and the request
        // appears as a started activity with the request-permissions action.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.isFinishing());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());

        // A result for request code 1 that denies fine location must make the activity finish.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(main.isFinishing());
    }

    @Test
    public void alarmStartsBootReceiverEveryEightMinutes() {
        MainActivity main = startMain();
        // The first scheduled alarm must be a wake-up alarm that repeats every 480000 ms and fires
        // a broadcast to BootReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(main.getSystemService(AlarmManager.class)).getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(8 * 60 * 1000, alarm.getIntervalMs());
        assertEquals(BootReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void secondBackPressWithinTwoAndAHalfSecondsFinishes() {
        MainActivity main = startMain();
        main.onBackPressed();
        // 2600 ms passes the 2500 ms window, so the next press counts as a first press again and
        // must not finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        main.onBackPressed();
        assertFalse(main.isFinishing());

        // 2000 ms stays inside the window, so this third press must finish the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
