package com.velnovia.alert;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, the way Android does: the launcher activity Start,
 * its splash time, then the activity it opens. Prints what each screen shows.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // The permissions that MainActivity asks for, as a user who has granted them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // setup() takes Start through create, start and resume.
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        show(start, (WebView) start.findViewById(R.id.wv));
        // This waits longer than Start's splash time, so Start has asked for its next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        Intent next = shadowOf(start).getNextStartedActivity();
        // MainActivity is built from the very intent Start sent, as Android would start it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewGroup menu = main.findViewById(R.id.bottom_navigation);
        for (int i = 0; i < menu.getChildCount(); i++)
            System.out.println("  menu: " + ((TextView) menu.getChildAt(i)).getText());
        // This is the platform fragment manager, the one the shown fragment is added to.
        System.out.println("  fragment: " + main.getFragmentManager().findFragmentById(R.id.fragment).getClass().getSimpleName());
        show(main, (WebView) main.findViewById(R.id.wvSend));
    }

    static void show(Activity activity, WebView webView) {
        // "(finishing)" marks an activity that has already called finish.
        System.out.println(activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : "")
                + " shows " + shadowOf(webView).getLastLoadedUrl());
    }
}
