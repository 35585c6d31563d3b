/*
 * Checks MopubNativeAd and MopubSdkHelper under Robolectric. In a context that reports the
 * international package, the ad loads once the looper idles, shows its title and reports a click.
 * In the app's own package the helper never starts the SDK. Each test calls resetIds first,
 * because the helper's unit ids and ready flag are static.
 */
package com.braranor.browser.ad.mopub;

import static com.braranor.browser.ads.AdTestSupport.app;
import static com.braranor.browser.ads.AdTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braranor.browser.ad.R;
import com.braranor.browser.ads.AdTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MopubNativeAdTest {

  @Test public void loadsOnceTheSdkHasStartedAndReportsClicks() {
    AdTestSupport.resetIds();
    // A context reporting the international package, where the SDK is set up.
    Context context = AdTestSupport.variant("com.braranor.browser.international");
    AdTestSupport.Listener listener = new AdTestSupport.Listener();
    MopubNativeAd ad = new MopubNativeAd(context, listener, 3);
    // Runs the posted SDK start and the ad load, so the listener has been called by the next line.
    idle();
    assertEquals(1, listener.loaded);
    View view = ad.getAdView();
    assertEquals("Advertiser", ((TextView) view.findViewById(R.id.native_ad_title)).getText().toString());
    // A tap on the ad's view counts as one click on the listener.
    view.performClick();
    assertEquals(1, listener.clicked);
  }

  @Test public void theSdkStartsOnlyInTheInternationalPackage() {
    AdTestSupport.resetIds();
    // The callback fails the test if it is ever called; in the app's own package, sdkReady stays
    // false and no unit id is set.
    MopubSdkHelper.init(app(), () -> fail());
    idle();
    assertFalse(MopubSdkHelper.sdkReady);
    assertNull(MopubSdkHelper.primaryUnitId);
  }
}
