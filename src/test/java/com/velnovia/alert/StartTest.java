package com.velnovia.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashShowsStartPageThenOpensMainActivity() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        assertEquals("file:///android_asset/WebContents/frmStart.html",
                shadowOf((WebView) start.findViewById(R.id.wv)).getLastLoadedUrl());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
        assertNull(shadowOf(start).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void backBeforeTheSplashEndsOpensNothing() {
        ActivityController<Start> controller = Robolectric.buildActivity(Start.class).setup();
        controller.get().finish();
        controller.pause().stop().destroy();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
