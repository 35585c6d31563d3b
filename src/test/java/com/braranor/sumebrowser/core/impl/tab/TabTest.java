/*
 * Robolectric tests drive Tab objects made by a TabModelSelector, standing in for WebView by
 * calling the client callbacks that the tab installed on the shadow WebView. Opening a tab loads
 * its address with a profile header. Finished pages reach the history database outside incognito.
 * Loaded resources that look like videos are posted on the app bus. Listed ad hosts are answered
 * with empty responses. Settings are changed through the BrowserCore singleton between callbacks,
 * and each test asserts what the next callback does with them.
 */
package com.braranor.sumebrowser.core.impl.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebViewClient;

import com.braranor.browser.oemtn.R;
import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEvent;
import com.braranor.sumebrowser.core.BrowserCore;
import com.braranor.sumebrowser.core.db.BrowserDBService;
import com.braranor.sumebrowser.core.db.History;
import com.braranor.sumebrowser.core.impl.KWebView;
import com.braranor.sumebrowser.core.impl.sniffer.model.SnifferInfo;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModel;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;
import com.braranor.sumebrowser.settings.AdblockSettingsActivity;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own selector built on
     * the Robolectric application context.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final TabModelSelector selector = new TabModelSelector(context);

    /**
     * Adds a tab to the normal or incognito model with the menu/overview launch type; the returned
     * tab has already started loading the address on its WebView.
     */
    private Tab open(boolean incognito, String url) {
        return selector.getModel(incognito).addTab(url, TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW);
    }

    @Test
    public void loadsAnAddressWithTheProfileHeader() {
        // The profile must be set before the tab opens, because the header is read from the tab's
        // first load.
        BrowserCore.getInstance().getSettings().setUserAgentProfile("http://uap.example/p.xml");
        Tab tab = open(false, "www.example.com");
        ShadowWebView web = shadowOf(tab.getWebView());
        assertEquals("http://www.example.com", web.getLastLoadedUrl());
        assertEquals("http://uap.example/p.xml", web.getLastAdditionalHttpHeaders().get("x-wap-profile"));
    }

    /**
     * Ends a page load without any network by calling onPageFinished on the WebViewClient the tab
     * set on its WebView.
     */
    private static void finish(Tab tab, String url) {
        KWebView web = tab.getWebView();
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    @Test
    public void finishedPagesGoToTheHistoryOutsideIncognitoUntilCleared() {
        // Of the three finished pages, only this one is in a normal tab while the incognito
        // setting is still off; the next comes from an incognito tab, and the third follows the
        // setting being switched on.
        finish(open(false, "http://a.example/"), "http://a.example/");
        finish(open(true, "http://secret.example/"), "http://secret.example/");
        BrowserCore.getInstance().getSettings().setIncognito(true);
        finish(open(false, "http://b.example/"), "http://b.example/");

        List<History> history = BrowserDBService.getInstance().getHistory();
        // One entry out of three pages shows that both the incognito tab and the incognito setting
        // keep pages out of the history.
        assertEquals(1, history.size());
        assertEquals("http://a.example/", history.get(0).getUrl());

        BrowserCore.getInstance().getDataCleaner().clearHistory();
        assertTrue(BrowserDBService.getInstance().getHistory().isEmpty());
    }

    /** Collects the videos the pages post. */
    public static class VideoSubscriber {
        final List<SnifferInfo> videos = new ArrayList<>();

        @Subscribe
        public void onEvent(BusEvent event) {
            // Only events with code 769 are kept, and their data is cast to SnifferInfo.
            if (event.getCode() == 769) {
                videos.add((SnifferInfo) event.getData());
            }
        }
    }

    @Test
    public void videosOfAPageArePostedWhileVideoDownloadIsOn() {
        VideoSubscriber subscriber = new VideoSubscriber();
        // Registered before the loads so that events posted during the callbacks are caught;
        // unregistering in finally keeps a failed test from leaving this subscriber on the shared
        // bus.
        AppBus.getInstance().register(subscriber);
        try {
            KWebView web = open(false, "http://v.example/").getWebView();
            // A stylesheet is not taken as a video, while the next address counts despite its
            // upper-case extension and its query string.
            shadowOf(web).getWebViewClient().onLoadResource(web, "http://v.example/style.css");
            shadowOf(web).getWebViewClient().onLoadResource(web, "http://cdn.example/clip.MP4?s=1");
            // With video download off, the third resource is ignored, so one video is expected in
            // the end.
            BrowserCore.getInstance().getSettings().setVideoDownloadEnabled(false);
            shadowOf(web).getWebViewClient().onLoadResource(web, "http://cdn.example/other.mp4");
        } finally {
            AppBus.getInstance().unregister(subscriber);
        }
        assertEquals(1, subscriber.videos.size());
        assertEquals("http://cdn.example/clip.MP4?s=1", subscriber.videos.get(0).getUrl());
        // The video records the tab's page address, not the host the resource came from.
        assertEquals("http://v.example/", subscriber.videos.get(0).getPageUrl());
    }

    @Test
    public void adblockRefusesListedHostsFromTheNextPageWhileOn() throws Exception {
        KWebView web = open(false, "http://a.example/").getWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        String ad = "https://pagead2.googlesyndication.com/pagead/show_ads.js";
        String image = "https://img.example/cat.png";
        // The ad request gets a response whose stream is empty, so read returns -1 at once; the
        // image gets null, which lets the WebView fetch it normally.
        assertEquals(-1, client.shouldInterceptRequest(web, ad).getData().read());
        assertNull(client.shouldInterceptRequest(web, image));

        // Adblock is switched off through its settings screen, as a user would do it.
        Robolectric.buildActivity(AdblockSettingsActivity.class).setup().get()
                .findViewById(R.id.adblock_switch_row).performClick();
        // The change shows only after a new page starts, so onPageStarted is called before the
        // requests are checked again.
        client.onPageStarted(web, "http://b.example/", null);
        assertNull(client.shouldInterceptRequest(web, ad));
        assertNull(client.shouldInterceptRequest(web, image));
    }
}
