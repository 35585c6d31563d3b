/*
 * Checks that AdFactory picks the ad class from a style and a provider name. resolveProviderType
 * turns the name into a type number for the style, and createAd builds the ad for that type and
 * style. The create helper chains the two and passes null as the listener, since only the class is
 * checked. The same name can give different classes by style: "facebook" gives FacebookAd for
 * style 2, FacebookFullscreenAd for 5 and FacebookNativeAd for 9.
 */
package com.braranor.browser.ads;

import static com.braranor.browser.ads.AdTestSupport.app;
import static org.junit.Assert.assertTrue;

import com.braranor.browser.ad.mopub.MopubNativeAd;
import com.braranor.browser.ad.ume.UmeNativeAd;
import com.braranor.browser.ads.baidu.BaiduBigNativeAd;
import com.braranor.browser.ads.baidu.BaiduSmallNativeAd;
import com.braranor.browser.ads.facebook.FacebookAd;
import com.braranor.browser.ads.facebook.FacebookFullscreenAd;
import com.braranor.browser.ads.facebook.FacebookNativeAd;
import com.braranor.browser.ads.google.GoogleAdvancedNativeAd;
import com.braranor.browser.ads.google.GoogleMediationNativeAd;
import com.braranor.browser.ads.google.GoogleSmallNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdTestSupport.ShadowAssetsUtil.class, instrumentedPackages = "com.braranor.commontools.utils")
public class AdFactoryTest {

  private static int type(int style, String provider) {
    return AdFactory.resolveProviderType(style, provider);
  }

  private static AdView create(int style, String provider) {
    // Passes null as the listener; the test only looks at the class of the result.
    return AdFactory.createAd(app(), type(style, provider), style, null);
  }

  @Test public void givesTheClassForEachProviderAndStyle() {
    // The image ad switched off: it builds its view and loads nothing.
    AdTestSupport.adsConfig("{\"adsCon\":[{\"type\":2,\"show\":false}]}");
    assertTrue(create(2, "facebook") instanceof FacebookAd);
    assertTrue(create(3, "baidu_home_native") instanceof BaiduBigNativeAd);
    assertTrue(create(7, "google") instanceof GoogleAdvancedNativeAd);
    assertTrue(create(2, "google_mediation") instanceof GoogleMediationNativeAd);
    assertTrue(create(2, "ume") instanceof UmeNativeAd);
    assertTrue(create(3, "mopub") instanceof MopubNativeAd);
    assertTrue(create(5, "facebook") instanceof FacebookFullscreenAd);
    assertTrue(create(9, "facebook") instanceof FacebookNativeAd);
    // Plain "baidu" with style 10 gives the small Baidu ad, where "baidu_home_native" with style 3
    // gave the big one.
    assertTrue(create(10, "baidu") instanceof BaiduSmallNativeAd);
    // These two pass type numbers directly: type 4 with style 8 gives the small Google ad, and
    // type 7 with style 6 the big Baidu ad.
    assertTrue(AdFactory.createAd(app(), 4, 8, null) instanceof GoogleSmallNativeAd);
    assertTrue(AdFactory.createAd(app(), 7, 6, null) instanceof BaiduBigNativeAd);
  }
}
