/*
 * Exercises the home page view against a local news server on port 8642 that serves stub data
 * files. setUp builds a plain activity whose root holds the home view's root and, above it, a
 * separate search layer passed in as the parent layout. It registers the test on the app bus and
 * waits until the site grid has children. Panel state callbacks collect into states and bus events
 * with code 309 into barStates. Tests can therefore check the order of transitions and the news
 * container's final translation against heights read from dimension resources. tearDown
 * unregisters, destroys the view and stops the server.
 */
package com.braranor.homeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.browser.ads.AdTestSupport;
import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEvent;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.homeview.tab.TabPage;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HomeViewTest {
    /**
     * Every state the panel listener reports, in order. Tests compare the whole list, so an extra
     * or repeated report fails them.
     */
    private final List<Integer> states = new ArrayList<>();
    /**
     * The Integer data of each bus event with code 309, in arrival order.
     */
    private final List<Integer> barStates = new ArrayList<>();
    private NewsServer server;
    private Activity activity;
    private RelativeLayout searchLayer;
    private HomeView homeView;
    /**
     * The news container's expected translation when expanded: the top image height plus the sites
     * height, in pixels.
     */
    private int expanded;
    /**
     * The expected translation when collapsed: the full search box height.
     */
    private int collapsed;

    @Subscribe
    public void onEvent(BusEvent event) {
        if (event.getCode() == 309) {
            // The cast assumes a code-309 event carries an Integer; any other data would throw
            // ClassCastException inside bus dispatch.
            barStates.add((Integer) event.getData());
        }
    }

    @Before
    public void setUp() throws Exception {
        // No ad strip: the app's own variant has no ad placements.
        AdTestSupport.resetIds();
        // Started before the view is built, so the view's first requests find it.
        server = NewsServer.start(8642, new File("stubs/newsserver/data"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        RelativeLayout root = new RelativeLayout(activity);
        searchLayer = new RelativeLayout(activity);
        homeView = new HomeView(activity, "home");
        // The search input goes into this layer rather than into the home view, as the search test
        // checks by counting this layer's children.
        homeView.setParentLayout(searchLayer);
        homeView.setStateListener(new HomeView.OnPanelStateListener() {
            @Override
            public void onStateChanged(int state) {
                states.add(state);
            }
        });
        // -1 is MATCH_PARENT for both width and height.
        root.addView(homeView.getRootView(), -1, -1);
        // Added after the home view, so it is drawn on top of it.
        root.addView(searchLayer, -1, -1);
        activity.setContentView(root);
        // Registered after the view is built, so only events posted from here on are recorded.
        AppBus.getInstance().register(this);
        expanded = res(R.dimen.top_image_all_height) + res(R.dimen.home_website_height);
        collapsed = res(R.dimen.search_box_all_height);
        // Grid content arrives asynchronously; tests start only once at least one site view
        // exists.
        await(() -> grid() != null && grid().getChildCount() > 0);
    }

    @After
    public void tearDown() {
        AppBus.getInstance().unregister(this);
        homeView.destroy();
        server.stop();
    }

    private int res(int id) {
        return activity.getResources().getDimensionPixelSize(id);
    }

    private ViewGroup grid() {
        // Looked up through the sview module's R class because that id is declared there.
        return homeView.getRootView().findViewById(com.braranor.sview.R.id.container);
    }

    private ViewGroup list() {
        return homeView.getRootView().findViewById(android.R.id.list);
    }

    private float panel() {
        // The panel's position is its translationY, not its layout top.
        return homeView.getRootView().findViewById(R.id.news_container).getTranslationY();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls for up to 5 s of real time. Each round sleeps 20 ms for background threads and
     * advances the main looper 50 ms. The final assert fails if the deadline passes first.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A finger drag on the home page from y0 to y1 in steps of 20 px. */
    private void drag(float x, float y0, float y1) {
        View root = homeView.getRootView();
        // Every event uses this one time value as both down time and event time.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        // Moves advance 20 px toward y1 while more than one step remains, then one last move lands
        // exactly on y1. Example: y0 = 100, y1 = 150 gives moves at 120, 140 and finally 150.
        float step = y1 > y0 ? 20 : -20;
        float y = y0;
        while (Math.abs(y1 - y) > Math.abs(step)) {
            y += step;
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y1, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y1, 0));
    }

    @Test
    public void showsTheTopImageSearchBoxSitesAndTheNewsPanel() {
        View root = homeView.getRootView();
        assertTrue(root.findViewById(com.braranor.sview.R.id.view_bg).isShown());
        assertTrue(root.findViewById(com.braranor.sview.R.id.searchbox_container).isShown());
        assertEquals(7, grid().getChildCount());
        assertEquals(1, ((ViewGroup) root.findViewById(com.braranor.sview.R.id.ll_guide_points)).getChildCount());
        // A delta of 0 means the panel must sit exactly at the expanded offset.
        assertEquals(expanded, panel(), 0);
        assertTrue(homeView.isPanelExpanded());
        // The news tabs sit in the panel.
        assertEquals(4, ((TabLayout) root.findViewById(R.id.tab_layout)).getTabCount());
    }

    @Test
    public void theWebTabLoadsItsPageWhenSelectedAndAgainWhenTheTabsReload() {
        TabLayout tabs = homeView.getRootView().findViewById(R.id.tab_layout);
        // The test expects the fourth tab, index 3, to be the web page tab.
        assertEquals("Headlines", tabs.getTabAt(3).getText().toString());
        tabs.getTabAt(3).select();
        // 600 ms of looper time lets the tab switch finish and the page load be issued.
        idle(600);
        WebView page = webTab();
        assertEquals("https://news.google.com/", shadowOf(page).getLastLoadedUrl());

        // The tabs reloaded from the configuration: the old page is released, the new one loads.
        BusEventData reload = new BusEventData();
        // Code 306 is what the test posts to make the tabs reload. The first page must then be
        // destroyed and the page now found in the pager must load the same address.
        reload.setCode(306);
        AppBus.getInstance().post(reload);
        idle(600);
        assertTrue(shadowOf(page).wasDestroyCalled());
        assertEquals("https://news.google.com/", shadowOf(webTab()).getLastLoadedUrl());
    }

    /**
     * Returns the first pager child that is a TabPage, cast to WebView, or null when the pager
     * holds none.
     */
    private WebView webTab() {
        ViewGroup pager = homeView.getRootView().findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof TabPage) {
                return (WebView) pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "h640dp") // a phone's height: the default screen shows 45 px of panel
    public void theNewsErrorShowsInTheVisiblePartOfThePanel() throws Exception {
        // The list must hold rows before the server stops, so the error that follows comes from
        // the refresh and not from the first load.
        await(() -> list() != null && list().getChildCount() > 0);
        TextView error = ((View) list().getParent()).findViewById(R.id.loading_error_layout);
        server.stop();
        homeView.refreshTabs();
        await(error::isShown);
        int[] root = new int[2];
        int[] at = new int[2];
        homeView.getRootView().getLocationInWindow(root);
        error.getLocationInWindow(at);
        // The bottom of the error text (its top in the window plus top padding plus laid-out text
        // height) must not pass the bottom of the home root in window coordinates.
        assertTrue(at[1] + error.getTotalPaddingTop() + error.getLayout().getHeight()
                <= root[1] + homeView.getRootView().getHeight());
    }

    @Test
    public void theSearchBoxOpensTheSearchInputOverTheParentLayout() {
        homeView.getRootView().findViewById(com.braranor.sview.R.id.searchbox_container).performClick();
        assertTrue(homeView.isSearchShown());
        // The search input is exactly one child of the parent layout while shown, and none after
        // it is hidden.
        assertEquals(1, searchLayer.getChildCount());
        homeView.hideSearchInput(true);
        assertFalse(homeView.isSearchShown());
        assertEquals(0, searchLayer.getChildCount());
    }

    @Test
    public void thePanelCollapsesAndExpandsOnTheBrowsersCalls() {
        // The collapse animates; 600 ms of looper time lets it finish.
        homeView.collapsePanel();
        idle(600);
        assertTrue(homeView.isPanelCollapsed());
        assertEquals(collapsed, panel(), 0);
        // The search box is pinned at the top, over the news.
        View searchBox = (View) homeView.getRootView().findViewById(com.braranor.sview.R.id.searchbox_container)
                .getParent().getParent().getParent();
        // Three getParent steps up from the search box container reach the view that moves. Its
        // top plus translation must be 0, pinning it to the top edge.
        assertEquals(0, searchBox.getTop() + searchBox.getTranslationY(), 0);
        // The last bar state after collapsing must be 6. This throws if no code-309 event arrived
        // at all.
        assertEquals(Integer.valueOf(6), barStates.get(barStates.size() - 1));

        homeView.expandPanel();
        idle(600);
        assertTrue(homeView.isPanelExpanded());
        assertEquals(expanded, panel(), 0);
        // Exactly one report for collapse (1) and one for expand (2), with nothing in between.
        assertEquals(Arrays.asList(1, 2), states);
    }

    @Test
    public void thePanelFollowsADragUpAndDown() throws Exception {
        // Waits for news rows so the drags act on a filled list.
        await(() -> list() != null && list().getChildCount() > 0);
        // A short drag snaps back.
        drag(100, expanded + 60, expanded);
        // A 60 px drag up from just below the expanded top is too short, so the panel snaps back.
        assertTrue(homeView.isPanelExpanded());
        assertEquals(expanded, panel(), 0);

        // Dragging from expanded + 60 to collapsed + 40 goes far enough to settle collapsed.
        drag(100, expanded + 60, collapsed + 40);
        assertTrue(homeView.isPanelCollapsed());
        assertEquals(collapsed, panel(), 0);

        // A 250 px downward drag from below the collapsed top reopens the panel.
        drag(100, collapsed + 100, collapsed + 350);
        assertTrue(homeView.isPanelExpanded());
        assertEquals(expanded, panel(), 0);
        // Only two reports across three drags, so the snap-back must report nothing.
        assertEquals(Arrays.asList(1, 2), states);
    }
}
