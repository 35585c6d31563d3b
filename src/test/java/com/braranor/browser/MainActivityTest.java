/*
 * Builds MainActivity, the splash, under Robolectric and checks which activity it starts. The
 * channel given to Identity.init decides whether the consent view comes first, and the storage
 * stats registered with ShadowStatFs decide whether anything starts at all. Before each test,
 * setUp sets the channel to empty and registers free space. Tests that need the consent view init
 * again with "ZTE" before building the activity. Started intents are read from the application's
 * shadow, which hands them out one at a time.
 */
package com.braranor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.braranor.browser.oemtn.R;
import com.braranor.commontools.identity.Identity;
import com.braranor.commontools.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The splash screen: the consent view for the ZTE channel, else straight on to the browser, which
 * needs free storage.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // An empty channel is the default for each test, so an earlier test's "ZTE" does not carry
        // over.
        Identity.getInstance().init(app, "");
        // Registers 100000 total, free and available blocks for external storage, so the splash's
        // space check passes; the storage test clears this again.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    /**
     * An intent as a phone's home screen sends it, with no data.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void theZteChannelAgreesBeforeTheBrowserOpens() {
        Identity.getInstance().init(app, "ZTE");
        MainActivity splash = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        View consent = splash.findViewById(R.id.gdpr_view);
        assertTrue(consent.isShown());
        // While the consent view waits for an answer, nothing has been started.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Agreeing stores isAgreeGDPRRule as true through CacheUtils, starts BrowserActivity and
        // finishes the splash, as the next three checks show.
        consent.findViewById(R.id.gdpr_agree).performClick();
        assertTrue(CacheUtils.getBoolean(app, "isAgreeGDPRRule", false));
        assertEquals(com.braranor.sumebrowser.BrowserActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // With the agreement stored, a second launch finishes the splash straight away.
        splash = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void otherChannelsGoStraightOnWithTheirIntent() {
        // The channel is still empty from setUp, so no consent view stands in the way and the VIEW
        // intent's address reaches BrowserActivity as its data.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/a"));
        MainActivity splash = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(com.braranor.sumebrowser.BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://example.com/a", browser.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutFreeStorageTheSplashStopsWithItsToast() {
        // Clears the stats registered in setUp, so the space check fails: the splash shows the
        // not_enough_space toast, starts nothing and finishes.
        ShadowStatFs.reset();
        MainActivity splash = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        assertEquals(app.getString(com.braranor.sdata.R.string.not_enough_space), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipStaysHiddenBesideTheConsentView() {
        Identity.getInstance().init(app, "ZTE");
        MainActivity splash = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        // While the consent view is up, the ad_skip view is not shown.
        assertFalse(splash.findViewById(R.id.ad_skip).isShown());
    }
}
