package com.braranor.browser.ads.facebook;

import static com.braranor.browser.ads.AdTestSupport.app;
import static com.braranor.browser.ads.AdTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
public class FacebookAdTest {

  @Before public void setUp() {
    AdTestSupport.resetIds();
    PlacementIds.selectPlacementIds(app());
  }

  @Test public void loadedAdFillsTheCardReportsHeightAndClicks() {
    AdTestSupport.Listener listener = new AdTestSupport.Listener();
    FacebookAd ad = new FacebookAd(app(), listener, 2);
    idle();
    assertEquals(1, listener.loaded);
    View view = ad.getAdView();
    assertEquals(DensityUtils.dip2px(app(), 260F), ad.getAdType());
    assertEquals(ad.getAdType(), view.getLayoutParams().height);
    assertEquals("Advertiser", ((TextView) view.findViewById(R.id.native_ad_title)).getText().toString());
    TextView action = view.findViewById(R.id.native_ad_call_to_action);
    assertEquals("Learn more", action.getText().toString());
    assertEquals(View.VISIBLE, action.getVisibility());
    action.performClick();
    view.performClick();
    assertEquals(2, listener.clicked);
  }

  @Test public void styleWithoutPlacementInThisPackageLoadsNothing() {
    // Only the international variant sets the style 6 placement.
    AdTestSupport.Listener listener = new AdTestSupport.Listener();
    FacebookAd ad = new FacebookAd(app(), listener, 6);
    idle();
    assertEquals(0, listener.loaded + listener.failed);
    assertNull(ad.getAdView());
  }
}
