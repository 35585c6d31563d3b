/*
 * Robolectric tests that build the Facebook ad wrappers for a given style number, let the main
 * looper finish the load, and then check what the listener saw. Each test checks the card height
 * against a dp value converted to pixels, the text bound into the layout, and how many clicks were
 * reported. setUp resets the shared ids and picks placement ids for the context before each test,
 * so which styles can load depends on that selection.
 */
package com.braranor.browser.ads.facebook;

import static com.braranor.browser.ads.AdTestSupport.app;
import static com.braranor.browser.ads.AdTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
    // Ids are shared static state, so they are reset here to keep one test's ad from affecting the
    // next.
    AdTestSupport.resetIds();
    PlacementIds.selectPlacementIds(app());
  }

  @Test public void loadedAdFillsTheCardReportsHeightAndClicks() {
    AdTestSupport.Listener listener = new AdTestSupport.Listener();
    FacebookAd ad = new FacebookAd(app(), listener, 2);
    // The load finishes only when idle() runs the queued work, so the listener counts are read
    // after it.
    idle();
    assertEquals(1, listener.loaded);
    View view = ad.getAdView();
    assertEquals(DensityUtils.dip2px(app(), 260F), ad.getAdHeight());
    assertEquals(ad.getAdHeight(), view.getLayoutParams().height);
    assertEquals("Advertiser", ((TextView) view.findViewById(R.id.native_ad_title)).getText().toString());
    TextView action = view.findViewById(R.id.native_ad_call_to_action);
    assertEquals("Learn more", action.getText().toString());
    assertEquals(View.VISIBLE, action.getVisibility());
    // The call-to-action and the card itself each report a click, which is why two clicks give
    // clicked == 2.
    action.performClick();
    view.performClick();
    assertEquals(2, listener.clicked);
  }

  @Test public void styleWithoutPlacementInThisPackageLoadsNothing() {
    // Only the international variant sets the style 6 placement.
    AdTestSupport.Listener listener = new AdTestSupport.Listener();
    FacebookAd ad = new FacebookAd(app(), listener, 6);
    idle();
    // The sum being zero means neither callback fired: a style with no placement neither loads nor
    // fails.
    assertEquals(0, listener.loaded + listener.failed);
    assertNull(ad.getAdView());
  }

  @Test public void smallAdLoadsInTheInternationalVariant() {
    Context context = AdTestSupport.variant("com.braranor.browser.international");
    // Placement ids depend on the context passed in, so they are chosen again for the
    // international context that setUp did not use.
    PlacementIds.selectPlacementIds(context);
    AdTestSupport.Listener listener = new AdTestSupport.Listener();
    FacebookNativeAd ad = new FacebookNativeAd(context, listener, 9);
    idle();
    assertEquals(1, listener.loaded);
    View view = ad.getAdView();
    assertEquals(DensityUtils.dip2px(context, 90F), ad.getAdHeight());
    assertEquals("An offer from the advertiser",
        ((TextView) view.findViewById(R.id.native_ad_body)).getText().toString());
    // The bookmark page hides its strip through this button.
    assertNotNull(view.findViewById(R.id.close));
    // A click on the media view alone is reported as a click on the ad.
    view.findViewById(R.id.native_ad_media).performClick();
    assertEquals(1, listener.clicked);
  }

  @Test public void bannerShowsUnderItsCloseButtonWhichRemovesIt() {
    AdTestSupport.Listener listener = new AdTestSupport.Listener();
    FacebookFullscreenAd ad = new FacebookFullscreenAd(app(), listener, 4);
    idle();
    assertEquals(1, listener.loaded);
    ViewGroup container = (ViewGroup) ad.getAdView();
    // The banner container is 58 dp tall, converted to pixels for the app's density.
    assertEquals(DensityUtils.dip2px(app(), 58F), container.getLayoutParams().height);
    assertTrue(container.getChildAt(0) instanceof com.facebook.ads.AdView);
    container.getChildAt(0).performClick();
    assertEquals(1, listener.clicked);

    // The close button can only detach the container from a parent, so one is given here;
    // afterwards the container is GONE and has no parent.
    FrameLayout parent = new FrameLayout(app());
    parent.addView(container);
    container.findViewById(R.id.close).performClick();
    assertEquals(View.GONE, container.getVisibility());
    assertNull(container.getParent());
  }
}
