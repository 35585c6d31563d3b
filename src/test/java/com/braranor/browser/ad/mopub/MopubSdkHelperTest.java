package com.braranor.browser.ad.mopub;

import static com.braranor.browser.ads.AdTestSupport.app;
import static com.braranor.browser.ads.AdTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.braranor.browser.ads.AdTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MopubSdkHelperTest {
  private int started;

  @Test public void startsOnlyInTheInternationalPackage() {
    AdTestSupport.resetIds();
    MopubSdkHelper.InitCallback callback = new MopubSdkHelper.InitCallback() {
      @Override public void onInitialized() {
        started++;
      }
    };
    MopubSdkHelper.init(app(), callback);
    idle();
    assertEquals(0, started);
    assertFalse(MopubSdkHelper.sdkReady);
    assertNull(MopubSdkHelper.primaryUnitId);

    MopubSdkHelper.init(AdTestSupport.variant("com.braranor.browser.international"), callback);
    idle();
    assertEquals(1, started);
    assertTrue(MopubSdkHelper.sdkReady);
  }
}
