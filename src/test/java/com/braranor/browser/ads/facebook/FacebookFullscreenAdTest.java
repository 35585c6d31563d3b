package com.braranor.browser.ads.facebook;

import static com.braranor.browser.ads.AdTestSupport.app;
import static com.braranor.browser.ads.AdTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.braranor.browser.ad.R;
import com.braranor.browser.ads.AdTestSupport;
import com.braranor.commontools.utils.DensityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookFullscreenAdTest {

  @Test public void bannerShowsUnderItsCloseButtonWhichRemovesIt() {
    AdTestSupport.resetIds();
    PlacementIds.selectPlacementIds(app());
    AdTestSupport.Listener listener = new AdTestSupport.Listener();
    FacebookFullscreenAd ad = new FacebookFullscreenAd(app(), listener, 4);
    idle();
    assertEquals(1, listener.loaded);
    ViewGroup container = (ViewGroup) ad.getAdView();
    assertEquals(DensityUtils.dip2px(app(), 58F), container.getLayoutParams().height);
    assertTrue(container.getChildAt(0) instanceof com.facebook.ads.AdView);
    container.getChildAt(0).performClick();
    assertEquals(1, listener.clicked);

    FrameLayout parent = new FrameLayout(app());
    parent.addView(container);
    container.findViewById(R.id.close).performClick();
    assertEquals(View.GONE, container.getVisibility());
    assertNull(container.getParent());
  }
}
