/*
 * Checks that AdLoader2 for style 2 walks the sources of a type 7 configuration. Placement ids and
 * Baidu slots are reset and then set again for the app's own package. The configuration lists
 * baidu with random false, an unknown "other", then google, facebook and baidu with random true.
 * The expected log is a google request with no fill, then facebook, which fills. The loader then
 * reports its height to the HeightListener, and its view uses Facebook's layout.
 */
package com.braranor.browser.adloader;

import static com.braranor.browser.ads.AdTestSupport.app;
import static com.braranor.browser.ads.AdTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braranor.browser.ad.R;
import com.braranor.browser.ads.AdTestSupport;
import com.braranor.browser.ads.baidu.BaiduAdConfig;
import com.braranor.browser.ads.facebook.PlacementIds;
import com.braranor.commontools.utils.DensityUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdTestSupport.ShadowAssetsUtil.class, instrumentedPackages = "com.braranor.commontools.utils")
public class AdLoader2Test {
  private int height;

  @Test public void walksRandomKnownSourcesInOrderPastAFailure() {
    AdTestSupport.resetIds();
    PlacementIds.selectPlacementIds(app());
    // Sets the Baidu slots for the app's own package after resetIds has cleared them.
    BaiduAdConfig.initAds(app());
    AdTestSupport.adsConfig("{\"adsCon\":[{\"type\":7,\"show\":true,\"adSource\":["
        + "{\"name\":\"baidu\",\"random\":false},{\"name\":\"other\",\"random\":true},"
        + "{\"name\":\"google\",\"random\":true},{\"name\":\"facebook\",\"random\":true},"
        + "{\"name\":\"baidu\",\"random\":true}]}]}");
    final AdLoader2 loader = new AdLoader2(app(), 2);
    loader.setListener(new AdLoader2.HeightListener() {
      @Override public void onHeightReady(int adHeight) {
        height = adHeight;
      }
    });
    // One call starts the walk; moving on past google's failure happens inside the loader while
    // the looper idles.
    loader.loadNextSource();
    idle();
    // Google answers no fill, so the next source, Facebook, fills; the Baidu ones are not asked.
    assertEquals(Arrays.asList("request google", "request facebook", "filling facebook"), AdTestSupport.adEvents());
    // The filled ad's height is 260 dp in pixels; at a density of 2, for example, that is 520 px.
    assertEquals(DensityUtils.dip2px(app(), 260F), height);
    // The view holds Facebook's MediaView, so the filling source is the facebook one.
    assertTrue(loader.getAdView().findViewById(R.id.native_ad_media) instanceof com.facebook.ads.MediaView);
  }
}
