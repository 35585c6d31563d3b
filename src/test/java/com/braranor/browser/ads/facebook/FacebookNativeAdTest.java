package com.braranor.browser.ads.facebook;

import static com.braranor.browser.ads.AdTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braranor.browser.ad.R;
import com.braranor.browser.ads.AdTestSupport;
import com.braranor.commontools.utils.DensityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookNativeAdTest {

  @Test public void smallAdLoadsInTheInternationalVariant() {
    AdTestSupport.resetIds();
    Context context = AdTestSupport.variant("com.braranor.browser.international");
    PlacementIds.selectPlacementIds(context);
    AdTestSupport.Listener listener = new AdTestSupport.Listener();
    FacebookNativeAd ad = new FacebookNativeAd(context, listener, 9);
    idle();
    assertEquals(1, listener.loaded);
    View view = ad.getAdView();
    assertEquals(DensityUtils.dip2px(context, 90F), ad.getAdType());
    assertEquals("An offer from the advertiser",
        ((TextView) view.findViewById(R.id.native_ad_body)).getText().toString());
    // The bookmark page hides its strip through this button.
    assertNotNull(view.findViewById(R.id.close));
    view.findViewById(R.id.native_ad_media).performClick();
    assertEquals(1, listener.clicked);
  }
}
