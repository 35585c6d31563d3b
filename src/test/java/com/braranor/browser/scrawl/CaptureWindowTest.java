package com.braranor.browser.scrawl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.CaptureEventData;
import com.braranor.scrawl.res.R;
import com.braranor.sumebrowser.BrowserActivity;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaptureWindowTest {

  /** Answers the capture events as BrowserActivity.onCaptureScreenEvent does. */
  public static class Browser extends Activity {
    View bottomBar;
    WebView webView;

    @Override protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      LinearLayout layout = new LinearLayout(this);
      layout.setOrientation(LinearLayout.VERTICAL);
      // A page 1000 dp long.
      webView = new WebView(this) {
        @Override public int getContentHeight() {
          return 1000;
        }
      };
      layout.addView(webView, new LinearLayout.LayoutParams(-1, 0, 1));
      bottomBar = new View(this);
      layout.addView(bottomBar, new LinearLayout.LayoutParams(-1, 40));
      setContentView(layout);
    }

    @Subscribe public void onCaptureScreenEvent(CaptureEventData eventData) {
      int code = eventData.getCode();
      if (code == 256 || code == 257) {
        ScreenshotUtils.captureScreen(this, bottomBar.getHeight());
        AppBus.getInstance().post(new CaptureEventData(259, null));
      } else if (code == 258) {
        Bitmap bitmap = ScreenCapture.captureView(this, webView);
        CaptureBitmapHolder.getInstance().clear();
        CaptureBitmapHolder.getInstance().bitmap = bitmap;
        AppBus.getInstance().post(new CaptureEventData(259, null));
      } else if (code == 283) {
        ScrawlShareDialog shareDialog = new ScrawlShareDialog(this);
        shareDialog.text = (String) eventData.getObject();
        shareDialog.show();
      }
    }
  }

  private Browser browser;
  private final List<ActivityController<?>> opened = new ArrayList<>();

  @Before public void setUp() {
    browser = Robolectric.buildActivity(Browser.class).setup().get();
    AppBus.getInstance().register(browser);
  }

  @After public void tearDown() {
    AppBus.getInstance().unregister(browser);
    for (ActivityController<?> controller : opened) {
      controller.destroy();
    }
    CaptureBitmapHolder.getInstance().clear();
  }

  private CaptureWindow openCaptureWindow() {
    ScreenshotUtils.capture(browser, "");
    ActivityController<CaptureWindow> controller =
        Robolectric.buildActivity(CaptureWindow.class, nextStarted(CaptureWindow.class)).setup();
    opened.add(controller);
    shadowOf(Looper.getMainLooper()).idle();
    return controller.get();
  }

  private Intent nextStarted(Class<?> activityClass) {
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
    MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }

  private static Bitmap shown(ScrawlActivity scrawl) {
    ImageView image = (ImageView) scrawl.findViewById(R.id.scrawl_image);
    return ((BitmapDrawable) image.getDrawable()).getBitmap();
  }

  @Test public void cropKeepsTheResizedFrame() {
    CaptureWindow window = openCaptureWindow();
    CropView crop = window.cropView;
    float right = crop.getWidth() * 7 / 8f;
    float bottom = crop.getHeight() * 3 / 4f;
    touch(crop, MotionEvent.ACTION_DOWN, right, bottom);
    touch(crop, MotionEvent.ACTION_MOVE, right + 20, bottom + 30);
    touch(crop, MotionEvent.ACTION_UP, right + 20, bottom + 30);

    window.cropZoneButton.performClick();

    Bitmap bitmap = CaptureBitmapHolder.getInstance().bitmap;
    assertEquals(Math.round(right + 20) - Math.round(crop.getWidth() / 8f), bitmap.getWidth());
    assertEquals(Math.round(bottom + 30) - Math.round(crop.getHeight() / 4f), bitmap.getHeight());
    Intent intent = nextStarted(ScrawlActivity.class);
    assertFalse(intent.getBooleanExtra("Whole", false));
    assertTrue(window.isFinishing());
    assertEquals(bitmap.getWidth(), shown(openScrawl(intent)).getWidth());
  }

  @Test @Config(qualifiers = "xhdpi")
  public void scaledFrameCoversThePageAndCropsWhatItShows() {
    AppBus.getInstance().unregister(browser); // only the real BrowserActivity answers here
    ActivityController<BrowserActivity> app =
        Robolectric.buildActivity(BrowserActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
    ScreenshotUtils.capture(app.get(), "");
    ActivityController<CaptureWindow> window = Robolectric.buildActivity(
        CaptureWindow.class, shadowOf(app.get()).getNextStartedActivity()).setup();
    try {
      shadowOf(Looper.getMainLooper()).idle();
      CropView crop = window.get().cropView;
      Rect shown = new Rect();
      crop.getGlobalVisibleRect(shown);
      View screen = app.get().getWindow().getDecorView();
      assertEquals(screen.getWidth(), shown.width());
      int bottomBar = app.get().findViewById(R.id.bottombar).getHeight();
      assertEquals(screen.getHeight() - bottomBar, shown.height());

      // The frame shows at 1/8..7/8 and 1/4..3/4 of the view; its corner moves 40 by 60 pixels.
      float right = shown.width() * 7 / 8f;
      float bottom = shown.height() * 3 / 4f;
      touch(crop, MotionEvent.ACTION_DOWN, right, bottom);
      touch(crop, MotionEvent.ACTION_MOVE, right + 40, bottom + 60);
      touch(crop, MotionEvent.ACTION_UP, right + 40, bottom + 60);
      window.get().cropZoneButton.performClick();
      Bitmap bitmap = CaptureBitmapHolder.getInstance().bitmap;
      assertEquals((shown.width() * 3 / 4f + 40) / 2, bitmap.getWidth(), 1);
      assertEquals((shown.height() / 2f + 60) / 2, bitmap.getHeight(), 1);
    } finally {
      window.destroy();
      app.pause().stop().destroy();
      AppBus.getInstance().register(browser);
    }
  }

  @Test public void printScreenTakesTheScreenLessTheBottomBar() {
    openCaptureWindow().printScreenButton.performClick();

    Bitmap bitmap = CaptureBitmapHolder.getInstance().bitmap;
    View screen = browser.getWindow().getDecorView();
    assertEquals(screen.getWidth(), bitmap.getWidth());
    assertEquals(screen.getHeight() - browser.bottomBar.getHeight(), bitmap.getHeight());
    assertTrue(nextStarted(ScrawlActivity.class).getBooleanExtra("Whole", false));
  }

  @Test public void wholeTakesTheWholePage() {
    // Robolectric's WebView has no engine to lay it out: it gets the frame its parent gives it.
    browser.webView.setRight(((View) browser.webView.getParent()).getWidth());
    browser.webView.setBottom(browser.bottomBar.getTop());
    openCaptureWindow().wholeButton.performClick();

    Bitmap bitmap = CaptureBitmapHolder.getInstance().bitmap;
    assertEquals(browser.webView.getWidth(), bitmap.getWidth());
    assertEquals(1000, bitmap.getHeight());
    Intent intent = nextStarted(ScrawlActivity.class);
    assertTrue(intent.getBooleanExtra("Whole", false));
    assertEquals(1000, shown(openScrawl(intent)).getHeight());
  }

  @Test public void discardDropsTheCapture() {
    Bitmap stale = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    CaptureBitmapHolder.getInstance().bitmap = stale;
    CaptureWindow window = openCaptureWindow();

    window.discardButton.performClick();
    assertTrue(window.isFinishing());
    opened.remove(0).destroy();

    assertNull(CaptureBitmapHolder.getInstance().bitmap);
    assertTrue(stale.isRecycled());
  }

  @Test public void drawingIsSavedAndOfferedToShare() {
    openCaptureWindow().printScreenButton.performClick();
    ScrawlActivity scrawl = openScrawl(nextStarted(ScrawlActivity.class));
    View image = scrawl.findViewById(R.id.scrawl_image);
    assertFalse(shadowOf(shown(scrawl)).getDescription().contains("Path"));

    touch(image, MotionEvent.ACTION_DOWN, 50, 50);
    touch(image, MotionEvent.ACTION_MOVE, 100, 120);
    touch(image, MotionEvent.ACTION_UP, 100, 120);
    scrawl.findViewById(R.id.scrawl_save).performClick();

    // Robolectric's legacy graphics draw no pixels: the stroke shows in the bitmap's record.
    String saved = shadowOf(shown(scrawl)).getDescription();
    assertTrue(saved, saved.indexOf("Path") < saved.indexOf("compressed as PNG"));
    File[] files = scrawl.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
    assertEquals(1, files.length);
    assertTrue(files[0].length() > 0);
    assertTrue(scrawl.isFinishing());

    Intent chooser = shadowOf(browser).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("image/png", send.getType());
    Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals(browser.getPackageName() + ".download.files", uri.getAuthority());
    assertEquals(files[0].getName(), uri.getLastPathSegment());
  }
}
