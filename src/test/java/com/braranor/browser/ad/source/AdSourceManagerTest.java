/*
 * Checks the order in which AdSourceManager asks the sources of a type 7 entry in the ads
 * configuration. The requests are read back from the log through adEvents. The sources listed are
 * facebook with random false, an unknown "other", then google_mediation and facebook_home_native
 * with random true. The test expects a google_mediation request, then a facebook request that
 * fills, a single onAdFilled and a view to show.
 */
package com.braranor.browser.ad.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.braranor.browser.ads.AdTestSupport;
import com.braranor.browser.ads.facebook.PlacementIds;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The shadow serves the test's own ads_config.json in place of the shipped asset;
 * instrumentedPackages lets Robolectric shadow AssetsUtil.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdTestSupport.ShadowAssetsUtil.class, instrumentedPackages = "com.braranor.commontools.utils")
public class AdSourceManagerTest {
  private int filled;

  @Test public void walksRandomKnownSourcesInOrderPastAFailure() {
    AdTestSupport.resetIds();
    Context context = AdTestSupport.variant("com.braranor.browser.international");
    // Called after resetIds, so the placement ids come from the international variant and not from
    // an earlier test.
    PlacementIds.selectPlacementIds(context);
    AdTestSupport.adsConfig("{\"adsCon\":[{\"type\":7,\"show\":true,\"adSource\":["
        + "{\"name\":\"facebook\",\"random\":false},{\"name\":\"other\",\"random\":true},"
        + "{\"name\":\"google_mediation\",\"random\":true},{\"name\":\"facebook_home_native\",\"random\":true}]}]}");
    AdSourceManager manager = new AdSourceManager(context);
    manager.setListener(new AdSourceManager.AdLoadListener() {
      @Override public void onAdFilled() {
        filled++;
      }
    });
    // The first request logged is google_mediation, so neither the facebook entry marked random
    // false nor the unknown "other", both listed before it, is asked first.
    manager.loadNextSource();
    AdTestSupport.idle();
    assertEquals(Arrays.asList("request google_mediation", "request facebook", "filling facebook"),
        AdTestSupport.adEvents());
    // The failed source does not count; only the source that fills calls onAdFilled, once.
    assertEquals(1, filled);
    assertNotNull(manager.getView());
  }
}
