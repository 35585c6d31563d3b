/*
 * Checks UmeNativeAd against a local HTTP server that serves a 200x100 PNG at /ad.png. Each test
 * writes an ads configuration whose adImage points at that server and waits, through await, for
 * the asynchronous image load to report back. The first test checks the shown image, the height
 * worked out from the image's 2:1 shape and the open-URL intent sent on a tap. The second checks
 * that the view is built without any configuration and that a path the server does not serve is
 * reported as a failure.
 */
package com.braranor.browser.ad.ume;

import static com.braranor.browser.ads.AdTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.braranor.browser.ad.R;
import com.braranor.browser.ads.AdTestSupport;
import com.braranor.commontools.utils.BrowserUtils;
import com.braranor.commontools.utils.DensityUtils;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdTestSupport.ShadowAssetsUtil.class, instrumentedPackages = "com.braranor.commontools.utils")
public class UmeNativeAdTest {
  private HttpServer server;

  @Before public void startServer() throws Exception {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // A blank 200x100 image; its 2:1 shape is what the height check relies on.
    ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", png);
    final byte[] body = png.toByteArray();
    // Port 0 lets the system pick a free port; the configuration reads it back through
    // getAddress().getPort().
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/ad.png", exchange -> {
      exchange.getResponseHeaders().add("Content-Type", "image/png");
      // The length is sent in the headers before the body, which is fully known in advance.
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
  }

  @After public void stopServer() {
    // Stops at once, without waiting for exchanges still open.
    server.stop(0);
  }

  @Test public void showsTheConfiguredImageAndOpensItsUrlOnATap() throws Exception {
    // Type 2 shown, with the image at the test server and the page a tap opens.
    AdTestSupport.adsConfig("{\"adsCon\":[{\"type\":2,\"show\":true,\"adImage\":\"http://127.0.0.1:"
        + server.getAddress().getPort() + "/ad.png\",\"adUrl\":\"https://www.example.com/offer\"}]}");
    AdTestSupport.Listener listener = new AdTestSupport.Listener();
    UmeNativeAd ad = new UmeNativeAd(app(), 2, listener);
    await(listener);
    assertEquals(1, listener.loaded);
    View image = ad.getAdView().findViewById(R.id.iv_ume_ad);
    assertEquals(View.VISIBLE, image.getVisibility());
    // A 2:1 image over the screen width less 14 dp.
    int expected = (DensityUtils.screenWidth(app()) - DensityUtils.dip2px(app(), 14F)) / 2;
    // For example, with a screen 720 px wide and 14 dp being 28 px, the height is (720 - 28) / 2 =
    // 346.
    assertEquals(expected, ad.getAdHeight());

    // The tap sends ACTION_OPEN_URL with the configured adUrl as EXTRA_URL, as checked below.
    image.performClick();
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(BrowserUtils.ACTION_OPEN_URL, intent.getAction());
    assertEquals("https://www.example.com/offer", intent.getStringExtra(BrowserUtils.EXTRA_URL));
  }

  @Test public void noConfigStillBuildsTheAdAndAFailedImageIsReported() throws Exception {
    // With no entry for type 2, the constructor still returns an ad with a view.
    AdTestSupport.adsConfig("{\"adsCon\":[]}");
    assertNotNull(new UmeNativeAd(app(), 2, new AdTestSupport.Listener()).getAdView());
    // Only /ad.png has a handler, so the server answers /none.png with 404 and the image load
    // fails once.
    AdTestSupport.adsConfig("{\"adsCon\":[{\"type\":2,\"show\":true,\"adImage\":\"http://127.0.0.1:"
        + server.getAddress().getPort() + "/none.png\"}]}");
    AdTestSupport.Listener listener = new AdTestSupport.Listener();
    new UmeNativeAd(app(), 2, listener);
    await(listener);
    assertEquals(1, listener.failed);
  }

  /**
   * Polls every 20 ms for up to 10 seconds, idling the main looper each time so callbacks posted
   * to it run. It returns at the first load or failure; on a timeout it just returns and the
   * caller's count checks fail.
   */
  private static void await(AdTestSupport.Listener listener) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    while (listener.loaded + listener.failed == 0 && System.currentTimeMillis() < end) {
      Thread.sleep(20);
      AdTestSupport.idle();
    }
  }
}
