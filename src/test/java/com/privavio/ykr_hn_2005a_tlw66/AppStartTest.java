/*
 * Checks the first-launch path: after a fresh start, the manifest's launcher activity is opened,
 * and once three seconds pass it must have started BlueToothActivity and be finishing itself.
 */
package com.privavio.ykr_hn_2005a_tlw66;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.privavio.ykr_hn_2005a_tlw66.activitys.BlueToothActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherCountsDownIntoTheDeviceList() throws Exception {
        AppHost.start();
        Activity splash = AppHost.launch();

        // Main-looper time advances only when the test idles it, so the splash screen's countdown
        // can fire only here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BlueToothActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        AppHost.open(next).pause().stop().destroy();
    }
}
