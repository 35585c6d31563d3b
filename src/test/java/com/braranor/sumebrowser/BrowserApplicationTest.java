package com.braranor.sumebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.braranor.browser.ads.AdTestSupport;
import com.braranor.browser.ads.baidu.BaiduAdConfig;
import com.braranor.browser.ads.facebook.PlacementIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowserApplicationTest {

  @Test public void startSetsTheAdIdsOfThisVariant() {
    AdTestSupport.resetIds();
    Application app = RuntimeEnvironment.getApplication();
    app.onCreate();
    assertNotNull(PlacementIds.nativeAdPlacement);
    assertNull(PlacementIds.smallNativePlacement);
    assertEquals(159891, BaiduAdConfig.slot2Id);
    assertEquals(0, BaiduAdConfig.slot8Id);
  }
}
