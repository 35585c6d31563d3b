package com.braranor.browser.ads.baidu;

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
public class BaiduSmallNativeAdTest {

  @Test public void smallAdLoadsInTheCustVariant() {
    AdTestSupport.resetIds();
    Context context = AdTestSupport.variant("com.braranor.browser.cust");
    BaiduAdConfig.initAds(context);
    AdTestSupport.Listener listener = new AdTestSupport.Listener();
    BaiduSmallNativeAd ad = new BaiduSmallNativeAd(context, listener, 10);
    idle();
    assertEquals(1, listener.loaded);
    View view = ad.getAdView();
    assertEquals(DensityUtils.dip2px(context, 90F), ad.getAdType());
    assertEquals("Install", ((TextView) view.findViewById(R.id.native_ad_call_to_action)).getText().toString());
    assertNotNull(view.findViewById(R.id.close));
    view.performClick();
    assertEquals(1, listener.clicked);
  }
}
