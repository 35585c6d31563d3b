/*
 * Checks that a notification click reaches the browser. The broadcast uses the action the setup
 * class builds from the package name. It must make the app start the open-URL activity with the
 * item's address taken from the "itemUrl" extra. Idling the main looper before and after the
 * broadcast lets the startup callbacks and the receiver's handling run.
 */
package com.braranor.homeview.newsview.taboola;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.braranor.commontools.utils.BrowserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaboolaNotificationsTest {

    @Test
    public void theStartSendsANotificationsClickToTheBrowser() {
        // The application's start has called initNotifications; the SDK answers on the main thread.
        Application app = RuntimeEnvironment.getApplication();
        // Idles first so main-thread callbacks queued during application start finish before the
        // broadcast.
        shadowOf(Looper.getMainLooper()).idle();

        // The action is the package name followed by the setup class's ACTION_NOTIFICATION_CLICK
        // suffix.
        Intent click = new Intent(app.getPackageName() + TaboolaNotificationSetup.ACTION_NOTIFICATION_CLICK);
        click.putExtra("itemUrl", "http://127.0.0.1/page/n101");
        app.sendBroadcast(click);
        shadowOf(Looper.getMainLooper()).idle();

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserUtils.ACTION_OPEN_URL, open.getAction());
        assertEquals("http://127.0.0.1/page/n101", open.getStringExtra(BrowserUtils.EXTRA_URL));
    }
}
