/*
 * Injects a two-tab configuration asset through AdTestSupport, builds the tab strip controller in
 * a plain activity and checks its behaviour. The tab titles must follow the configuration, only
 * the selected tab's page may have loaded its URL, and the page's WebViewClient must route
 * navigations correctly. A request without a gesture stays in the tab. After a real touch on the
 * page, a request with a gesture is overridden and an open-URL intent is started. The class config
 * installs the assets shadow and instruments the utils package so that shadow applies.
 */
package com.braranor.homeview.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.braranor.browser.ads.AdTestSupport;
import com.braranor.commontools.utils.BrowserUtils;
import com.braranor.homeview.R;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdTestSupport.ShadowAssetsUtil.class, instrumentedPackages = "com.braranor.commontools.utils")
public class TabStripControllerTest {

    /**
     * A minimal main-frame GET request for shouldOverrideUrlLoading; only the URL and the gesture
     * flag vary between calls.
     */
    private static WebResourceRequest request(final String url, final boolean gesture) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return gesture; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void webTabsFromTheConfigurationLoadWhenSelectedAndOpenTappedLinksInTheBrowser() {
        // Each entry gives a tab id, title and URL; the two entries must become two tabs in the
        // same order.
        AdTestSupport.asset("sdata/news_config.json", "{\"tabsCon\": [{\"tabId\": 5, \"title\": \"Local\","
                + " \"url\": \"https://local.example.com/\"}, {\"tabId\": 6, \"title\": \"Sport\", \"url\": \"https://sport.example.com/\"}]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        TabStripController controller = new TabStripController(activity, "home");
        View tabView = controller.getView();
        activity.setContentView(tabView);
        // Idles so the first tab's load is issued before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = tabView.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Local", tabs.getTabAt(0).getText().toString());
        assertEquals("Sport", tabs.getTabAt(1).getText().toString());
        ViewGroup pager = tabView.findViewById(R.id.viewpager);
        // The first tab is selected and loaded; the second waits for its selection.
        TabPage local = (TabPage) pager.getChildAt(0);
        TabPage sport = (TabPage) pager.getChildAt(1);
        assertEquals("https://local.example.com/", shadowOf(local).getLastLoadedUrl());
        // The unselected page has loaded nothing yet, so loading waits for selection.
        assertNull(shadowOf(sport).getLastLoadedUrl());
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://sport.example.com/", shadowOf(sport).getLastLoadedUrl());

        WebViewClient client = shadowOf(sport).getWebViewClient();
        // A navigation the page starts by itself stays in the tab; one after a tap opens in the browser.
        assertFalse(client.shouldOverrideUrlLoading(sport, request("https://sport.example.com/live", false)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, give the page a tap before the gesture
        // request.
        sport.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        sport.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // A return of true means the web view does not load the URL itself; the started intent
        // below carries it to the browser instead.
        assertTrue(client.shouldOverrideUrlLoading(sport, request("https://sport.example.com/story", true)));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserUtils.ACTION_OPEN_URL, open.getAction());
        assertEquals("https://sport.example.com/story", open.getStringExtra(BrowserUtils.EXTRA_URL));
        controller.destroy();
    }
}
