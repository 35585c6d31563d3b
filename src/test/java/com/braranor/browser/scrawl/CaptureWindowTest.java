/*
 * Robolectric tests that open BrowserActivity, call ScreenshotUtils.capture to start
 * CaptureWindow, then press its buttons or drag its crop frame. Each test checks the bitmap left
 * in the shared CaptureBitmapHolder and the intent started for ScrawlActivity. ShadowLongPage
 * gives every WebView a content height of 1000, so a whole-page capture has a known height. Every
 * activity built by the helpers is kept in opened and destroyed in tearDown before the browser,
 * and the holder is cleared there so a bitmap cannot carry over between tests.
 */
package com.braranor.browser.scrawl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.braranor.scrawl.res.R;
import com.braranor.sumebrowser.BrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CaptureWindowTest.ShadowLongPage.class)
public class CaptureWindowTest {
  /** A page 1000 dp long, laid out by the test: Robolectric's WebView has no engine to do either. */
  @Implements(WebView.class)
  public static class ShadowLongPage extends ShadowWebView {
    /**
     * The whole-page capture reads this height, which is why the test expects a bitmap 1000 tall.
     */
    @Implementation protected int getContentHeight() {
      return 1000;
    }
  }

  private ActivityController<BrowserActivity> start;
  private BrowserActivity browser;
  /**
   * Holds each CaptureWindow and ScrawlActivity controller built by the helpers, so tearDown can
   * destroy them.
   */
  private final List<ActivityController<?>> opened = new ArrayList<>();

  @Before public void setUp() {
    start = Robolectric.buildActivity(BrowserActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
    browser = start.get();
    // Idling lets posted layout work run, so the decor view and bottom bar have their sizes before
    // any test measures them.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @After public void tearDown() {
    for (ActivityController<?> controller : opened) {
      controller.destroy();
    }
    // The browser is torn down last, after the activities it started.
    start.pause().stop().destroy();
    // The holder is a singleton, so without this a capture would still be there in the next test.
    CaptureBitmapHolder.getInstance().clear();
  }

  private CaptureWindow openCaptureWindow() {
    // Robolectric records the started intent instead of launching it, so the window is built here
    // from that recorded intent.
    ScreenshotUtils.capture(browser, "");
    ActivityController<CaptureWindow> controller =
        Robolectric.buildActivity(CaptureWindow.class, nextStarted(CaptureWindow.class)).setup();
    opened.add(controller);
    shadowOf(Looper.getMainLooper()).idle();
    return controller.get();
  }

  private Intent nextStarted(Class<?> activityClass) {
    // Each call takes one intent from the queue of started activities, so calls must follow the
    // order of the launches.
    Intent intent = shadowOf(browser).getNextStartedActivity();
    assertEquals(activityClass.getName(), intent.getComponent().getClassName());
    return intent;
  }

  private ScrawlActivity openScrawl(Intent intent) {
    ActivityController<ScrawlActivity> controller =
        Robolectric.buildActivity(ScrawlActivity.class, intent).setup();
    opened.add(controller);
    return controller.get();
  }

  private static void touch(View view, int action, float x, float y) {
    // Down time, event time and meta state are all 0; the event is recycled after dispatch to
    // return it to the pool.
    MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }

  private static Bitmap shown(ScrawlActivity scrawl) {
    ImageView image = (ImageView) scrawl.findViewById(R.id.scrawl_image);
    // The cast assumes the scrawl image shows a BitmapDrawable and throws if it does not.
    return ((BitmapDrawable) image.getDrawable()).getBitmap();
  }

  @Test @Config(qualifiers = "xhdpi")
  public void cropFrameCoversThePageAndCropsWhatItShows() {
    CaptureWindow window = openCaptureWindow();
    CropView crop = window.cropView;
    Rect shown = new Rect();
    crop.getGlobalVisibleRect(shown);
    View screen = browser.getWindow().getDecorView();
    assertEquals(screen.getWidth(), shown.width());
    // The crop view spans the full screen width and the screen height less the bottom bar.
    assertEquals(screen.getHeight() - browser.findViewById(com.braranor.browser.oemtn.R.id.bottombar).getHeight(), shown.height());

    // The frame shows at 1/8..7/8 and 1/4..3/4 of the view; its corner moves 40 by 60 pixels.
    float right = shown.width() * 7 / 8f;
    float bottom = shown.height() * 3 / 4f;
    touch(crop, MotionEvent.ACTION_DOWN, right, bottom);
    touch(crop, MotionEvent.ACTION_MOVE, right + 40, bottom + 60);
    touch(crop, MotionEvent.ACTION_UP, right + 40, bottom + 60);

    // Cropping finishes the window and starts ScrawlActivity with Whole set to false.
    window.cropZoneButton.performClick();

    // The capture is in dp: half the pixels at this density.
    Bitmap bitmap = CaptureBitmapHolder.getInstance().bitmap;
    // Example with a shown width of 720: the frame is 540 wide, the drag adds 40 for 580 pixels,
    // and halving at xhdpi gives 290; the delta of 1 allows for rounding.
    assertEquals((shown.width() * 3 / 4f + 40) / 2, bitmap.getWidth(), 1);
    // The frame covers half the height; adding the 60-pixel drag and halving works the same way as
    // for the width.
    assertEquals((shown.height() / 2f + 60) / 2, bitmap.getHeight(), 1);
    Intent intent = nextStarted(ScrawlActivity.class);
    assertFalse(intent.getBooleanExtra("Whole", false));
    assertTrue(window.isFinishing());
    // ScrawlActivity shows the bitmap that was left in the holder.
    assertEquals(bitmap.getWidth(), shown(openScrawl(intent)).getWidth());
  }

  /** A tall screen whose page reaches under the navigation bar, at a scaled density. */
  @Test @Config(qualifiers = "w360dp-h720dp-xhdpi")
  public void cropFrameCoversThePageOnATallScreenWithANavigationBar() {
    Display display = browser.getWindowManager().getDefaultDisplay();
    // Setting the real height to the display height plus the navigation bar height makes the page
    // reach under a navigation bar.
    shadowOf(display).setRealHeight(display.getHeight() + browser.getResources().getDimensionPixelSize(
        browser.getResources().getIdentifier("navigation_bar_height", "dimen", "android")));
    // largeScreenChecked is static, so it is cleared before opening to make the window check this
    // display again. It is cleared again afterwards so the next test does not inherit the result.
    ReflectionHelpers.setStaticField(CaptureWindow.class, "largeScreenChecked", false);
    CropView crop = openCaptureWindow().cropView;
    ReflectionHelpers.setStaticField(CaptureWindow.class, "largeScreenChecked", false);
    View screen = browser.getWindow().getDecorView();
    // Even with the navigation bar, the crop view is as tall as the screen less the bottom bar.
    assertEquals(screen.getHeight() - browser.findViewById(com.braranor.browser.oemtn.R.id.bottombar).getHeight(), crop.getHeight());
  }

  /** The screen less the bottom bar, as print screen and a whole capture of the home page take it. */
  private void assertScreenTaken() {
    Bitmap bitmap = CaptureBitmapHolder.getInstance().bitmap;
    View screen = browser.getWindow().getDecorView();
    assertEquals(screen.getWidth(), bitmap.getWidth());
    assertEquals(screen.getHeight() - browser.findViewById(com.braranor.browser.oemtn.R.id.bottombar).getHeight(), bitmap.getHeight());
    // Both print screen and a whole capture of the home page mark the capture as Whole.
    assertTrue(nextStarted(ScrawlActivity.class).getBooleanExtra("Whole", false));
  }

  @Test public void printScreenTakesTheScreenLessTheBottomBar() {
    openCaptureWindow().printScreenButton.performClick();
    assertScreenTaken();
  }

  @Test public void wholeTakesTheWholePageOrOnTheHomePageTheScreen() {
    openCaptureWindow().wholeButton.performClick();
    // Before any URL is loaded the home page is showing, so a whole capture falls back to the
    // screen.
    assertScreenTaken();

    browser.getCurrentTab().loadUrl("http://a.example/");
    WebView page = browser.getCurrentTab().getWebView();
    CaptureWindow window = openCaptureWindow();
    View frame = (View) page.getParent();
    // Robolectric does not lay out the WebView, so it is sized to its parent by hand; the width
    // comes from here and the height from ShadowLongPage.
    page.setRight(frame.getWidth());
    page.setBottom(frame.getHeight());
    window.wholeButton.performClick();
    Bitmap bitmap = CaptureBitmapHolder.getInstance().bitmap;
    assertEquals(page.getWidth(), bitmap.getWidth());
    assertEquals(1000, bitmap.getHeight());
    assertEquals(1000, shown(openScrawl(nextStarted(ScrawlActivity.class))).getHeight());
  }

  @Test public void discardDropsTheCapture() {
    Bitmap stale = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    // The planted bitmap shows whether discarding recycles a capture that is already in the
    // holder.
    CaptureBitmapHolder.getInstance().bitmap = stale;
    CaptureWindow window = openCaptureWindow();

    window.discardButton.performClick();
    assertTrue(window.isFinishing());
    // Removing the controller from opened before destroying it stops tearDown from destroying it a
    // second time; the checks below run after the window is destroyed.
    opened.remove(0).destroy();

    assertNull(CaptureBitmapHolder.getInstance().bitmap);
    assertTrue(stale.isRecycled());
  }

  @Test public void drawingIsSavedAndOfferedToShare() {
    openCaptureWindow().printScreenButton.performClick();
    ScrawlActivity scrawl = openScrawl(nextStarted(ScrawlActivity.class));
    View image = scrawl.findViewById(R.id.scrawl_image);
    // Before any drawing, the bitmap's shadow record has no Path entry.
    assertFalse(shadowOf(shown(scrawl)).getDescription().contains("Path"));

    // A single stroke from (50, 50) to (100, 120) on the image.
    touch(image, MotionEvent.ACTION_DOWN, 50, 50);
    touch(image, MotionEvent.ACTION_MOVE, 100, 120);
    touch(image, MotionEvent.ACTION_UP, 100, 120);
    scrawl.findViewById(R.id.scrawl_save).performClick();

    // Robolectric's legacy graphics draw no pixels: the stroke shows in the bitmap's record.
    String saved = shadowOf(shown(scrawl)).getDescription();
    // The order shows the stroke was drawn on the bitmap before it was compressed; the description
    // is the failure message.
    assertTrue(saved, saved.indexOf("Path") < saved.indexOf("compressed as PNG"));
    File[] files = scrawl.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
    // Saving writes exactly one non-empty file to the app's pictures folder.
    assertEquals(1, files.length);
    assertTrue(files[0].length() > 0);
    assertTrue(scrawl.isFinishing());

    // The share chooser started by ScrawlActivity is read from the same started-activity queue
    // that nextStarted uses.
    Intent chooser = shadowOf(browser).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("image/png", send.getType());
    Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // The stream URI uses the package's download.files authority and ends with the saved file's
    // name.
    assertEquals(browser.getPackageName() + ".download.files", uri.getAuthority());
    assertEquals(files[0].getName(), uri.getLastPathSegment());
  }
}
