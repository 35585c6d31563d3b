/*
 * Checks the Baidu big and small native ads, which load only where BaiduAdConfig.initAds has set a
 * slot for the style in the context's package. Before each test, setUp clears the static ids and
 * inits them for the app's own package. There, style 3 loads, fills its card, reports 260 dp and
 * counts a call-to-action click, while style 6 loads nothing. The cust variant inits again and
 * loads the small style 10 ad and the big style 7 ad.
 */
package com.braranor.browser.ads.baidu;

import static com.braranor.browser.ads.AdTestSupport.app;
import static com.braranor.browser.ads.AdTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braranor.browser.ad.R;
import com.braranor.browser.ads.AdTestSupport;
import com.braranor.commontools.utils.DensityUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaiduNativeAdTest {

  @Before public void setUp() {
    AdTestSupport.resetIds();
    // The ids are set only after resetIds, so each test starts from the app's own package alone.
    BaiduAdConfig.initAds(app());
  }

  @Test public void loadedAdFillsTheCardReportsHeightAndClicks() {
    AdTestSupport.Listener listener = new AdTestSupport.Listener();
    BaiduBigNativeAd ad = new BaiduBigNativeAd(app(), listener, 3);
    // The load is posted, so the listener has been called only after the looper idles.
    idle();
    assertEquals(1, listener.loaded);
    View view = ad.getAdView();
    assertEquals(DensityUtils.dip2px(app(), 260F), ad.getAdHeight());
    assertEquals("Advertiser", ((TextView) view.findViewById(R.id.native_ad_title)).getText().toString());
    assertEquals("An offer from the advertiser",
        ((TextView) view.findViewById(R.id.native_ad_body)).getText().toString());
    // Social context stays GONE in this ad's card.
    assertEquals(View.GONE, view.findViewById(R.id.native_ad_social_context).getVisibility());
    // A tap on the call-to-action button counts as one click.
    view.findViewById(R.id.native_ad_call_to_action).performClick();
    assertEquals(1, listener.clicked);
  }

  @Test public void styleWithoutSlotInThisPackageLoadsNothing() {
    // Only the international variant sets the style 6 slot.
    AdTestSupport.Listener listener = new AdTestSupport.Listener();
    BaiduBigNativeAd ad = new BaiduBigNativeAd(app(), listener, 6);
    idle();
    // With no slot, neither callback runs.
    assertEquals(0, listener.loaded + listener.failed);
    // No view is made when nothing loads.
    assertNull(ad.getAdView());
  }

  @Test public void smallAndStyle7AdsLoadInTheCustVariant() {
    Context context = AdTestSupport.variant("com.braranor.browser.cust");
    // Runs again with the cust context, so the slots for styles 10 and 7 are set for that variant.
    BaiduAdConfig.initAds(context);
    AdTestSupport.Listener listener = new AdTestSupport.Listener();
    BaiduSmallNativeAd ad = new BaiduSmallNativeAd(context, listener, 10);
    // Style 7, the home page's ad, takes slot 7.
    new BaiduBigNativeAd(context, listener, 7);
    idle();
    assertEquals(2, listener.loaded);
    View view = ad.getAdView();
    // The small ad is 90 dp high, against the big ad's 260 dp.
    assertEquals(DensityUtils.dip2px(context, 90F), ad.getAdHeight());
    assertEquals("Install", ((TextView) view.findViewById(R.id.native_ad_call_to_action)).getText().toString());
    // The small card has a close view.
    assertNotNull(view.findViewById(R.id.close));
    // For this ad a tap anywhere on the view counts as a click.
    view.performClick();
    assertEquals(1, listener.clicked);
  }
}
