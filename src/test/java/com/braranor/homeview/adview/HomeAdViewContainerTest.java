package com.braranor.homeview.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braranor.browser.ad.R;
import com.braranor.browser.ads.AdTestSupport;
import com.braranor.browser.ads.facebook.PlacementIds;
import com.braranor.commontools.utils.DensityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeAdViewContainerTest {
  private int height = -1;

  @Test public void showsTheFilledAdReportsItsHeightAndHides() {
    AdTestSupport.resetIds();
    Context context = AdTestSupport.variant("com.braranor.browser.international");
    PlacementIds.selectPlacementIds(context);
    HomeAdViewContainer container = new HomeAdViewContainer(context);
    container.setListener(new HomeAdViewContainer.OnHeightChangedListener() {
      @Override public void onHeightChanged(int newHeight) {
        height = newHeight;
      }
    });
    container.loadAd();
    AdTestSupport.idle();
    assertTrue(container.isAdShown());
    assertEquals(DensityUtils.dip2px(context, 260F), height);
    assertEquals("Advertiser", ((TextView) container.findViewById(R.id.native_ad_title)).getText().toString());

    container.hideAd();
    assertFalse(container.isAdShown());
    assertEquals(View.GONE, container.getVisibility());
    assertEquals(0, height);
  }
}
