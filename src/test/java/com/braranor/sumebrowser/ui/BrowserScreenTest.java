package com.braranor.sumebrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.braranor.browser.oemtn.R;
import com.braranor.commontools.utils.BrowserUtils;
import com.braranor.download.DownloadManager;
import com.braranor.download.dao.EDownloadInfo;
import com.braranor.sumebrowser.BaseBrowserActivity;
import com.braranor.sumebrowser.IntentHandler;
import com.braranor.sumebrowser.core.impl.nativepage.NativePageUtils;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModel;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;
import com.braranor.sumebrowser.ui.appmenu.AppMenuDelegate;
import com.braranor.sumebrowser.ui.appmenu.AppMenuHandler;
import com.braranor.sumebrowser.ui.bottombar.Bottombar;
import com.braranor.sumebrowser.ui.compositor.CompositorViewHolder;
import com.braranor.sumebrowser.ui.findinpage.FindToolbarManager;
import com.braranor.sumebrowser.ui.fullscreen.DragImageButton;
import com.braranor.sumebrowser.ui.fullscreen.FullscreenManager;
import com.braranor.sumebrowser.ui.multiwindow.DeckViewManager;
import com.braranor.sumebrowser.ui.toolbar.Toolbar;
import com.braranor.sumebrowser.ui.toolbar.ToolbarManager;
import com.braranor.sumebrowser.ui.toolbar.ToolbarObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of the browser screen joined as BrowserActivity joins them, on a real selector and
 * tabs (activity_browser and BrowserActivity itself are the next issue's).
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserScreenTest {

    /** The screen's parts in the layout activity_browser gives them, built in code. */
    public static class Screen extends BaseBrowserActivity {
        final List<String> calls = new ArrayList<>();
        CompositorViewHolder compositor;
        FrameLayout controls;
        Toolbar toolbar;
        Bottombar bottombar;
        DeckViewManager deck;
        FindToolbarManager find;
        FullscreenManager fullscreen;
        View homeView;
        boolean panelCollapsed;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            FrameLayout screen = new FrameLayout(this);
            compositor = new CompositorViewHolder(this);
            toolbar = new Toolbar(this);
            controls = new FrameLayout(this);
            controls.addView(toolbar);
            bottombar = new Bottombar(this);
            screen.addView(compositor);
            screen.addView(controls, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));
            screen.addView(bottombar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
            setContentView(screen);
            homeView = new View(this);
            NativePageUtils.register(homeView);
            int bottomHeight = com.braranor.sdata.R.dimen.bottombar_height;
            compositor.initialize(this, mTabModelSelector, toolbar, bottombar, R.dimen.toolbar_height, bottomHeight);
            deck = new DeckViewManager(this, mTabModelSelector);
            deck.setOnOverviewExitListener(() -> calls.add("overview exit"));
            ToolbarManager toolbarManager = new ToolbarManager(this, toolbar, bottombar,
                    new AppMenuHandler(this, new AppMenuDelegate(this), R.menu.main_menu), mTabModelSelector,
                    v -> deck.show(screen.getWidth(), screen.getHeight() - toolbar.getHeight()),
                    v -> calls.add("search"), new ToolbarObserver(this, screen));
            bottombar.setup(mTabModelSelector, new Bottombar.BottombarListener() {
                public void onGoHome() { calls.add("go home"); }
                public boolean isHomePanelCollapsed() { return panelCollapsed; }
                public void onUpdateHomeMode() { bottombar.setHomeMode(panelCollapsed); }
                public void onExpandHomePanel() { panelCollapsed = false; calls.add("expand"); }
                public void onTabSwitcherClick() { calls.add("tabs"); }
                public void onMenuClick() { calls.add("menu"); }
                public void onRefreshClick() { calls.add("refresh news"); }
            });
            find = new FindToolbarManager(this, mTabModelSelector, null);
            fullscreen = new FullscreenManager(this, mTabModelSelector, controls, R.dimen.toolbar_height, bottombar, bottomHeight);
            compositor.setFullscreenManager(fullscreen);
            toolbarManager.setFullscreenManager(fullscreen);
            mTabModelSelector.getTabModel(false).addTab(NativePageUtils.NATIVE_URL, TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.deck_card;
        }

        @Override
        public boolean onMenuOrKeyboardAction(int id, boolean fromMenu) {
            calls.add(getResources().getResourceEntryName(id) + (fromMenu ? " from menu" : ""));
            return true;
        }

        public TabModelSelector selector() {
            return mTabModelSelector;
        }
    }

    private Screen screen;
    private TabModelSelector selector;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(Screen.class).setup().get();
        selector = screen.selector();
    }

    private void click(View parent, int id) {
        parent.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private View shown() {
        return screen.compositor.getChildAt(0);
    }

    @Test
    public void addressesOpenedByIntentLoadInTheCurrentTabAndTheToolbarShowsThem() {
        Tab start = selector.getCurrentTab();
        IntentHandler.handleIntent(screen, selector, new Intent(Intent.ACTION_VIEW, Uri.parse("http://a.example/")), null);
        assertSame(start, selector.getCurrentTab());
        assertEquals("http://a.example/", shadowOf(start.getWebView()).getLastLoadedUrl());
        assertSame(start.getWebView(), shown());
        assertEquals("http://a.example/", text(screen.toolbar, R.id.toolbar_url));

        WebView web = start.getWebView();
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Page A");
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://a.example/");
        assertEquals("Page A", text(screen.toolbar, R.id.toolbar_url));

        Intent newTab = new Intent(BrowserUtils.ACTION_OPEN_URL).putExtra(BrowserUtils.EXTRA_URL, "b.example")
                .putExtra(BrowserUtils.EXTRA_NEW_TAB, true);
        IntentHandler.handleIntent(screen, selector, newTab, null);
        assertEquals(2, selector.getModel(false).getCount());
        assertEquals("http://b.example", selector.getCurrentTab().getUrl());
        assertEquals("2", text(screen.toolbar, R.id.toolbar_tab_count));
        assertEquals("2", text(screen.bottombar, R.id.bottombar_tabs));

        Intent search = new Intent(BrowserUtils.ACTION_OPEN_URL).putExtra("identity", "notification_search");
        IntentHandler.handleIntent(screen, selector, search, () -> screen.calls.add("search input"));
        assertEquals("[search input]", screen.calls.toString());
        click(screen.toolbar, R.id.toolbar_url);
        assertEquals("search", screen.calls.get(1));
    }

    @Test
    public void backAndForwardFollowTheTabsPages() {
        Tab tab = selector.getCurrentTab();
        tab.loadUrl("http://a.example/");
        shadowOf(tab.getWebView()).pushEntryToHistory("http://a.example/");
        tab.loadUrl("http://b.example/");
        shadowOf(tab.getWebView()).pushEntryToHistory("http://b.example/");
        View forward = screen.bottombar.findViewById(R.id.bottombar_forward);
        assertFalse(forward.isEnabled());

        click(screen.bottombar, R.id.bottombar_back);
        assertEquals("http://a.example/", tab.getUrl());
        assertTrue(forward.isEnabled());
        click(screen.bottombar, R.id.bottombar_forward);
        assertEquals("http://b.example/", tab.getUrl());
        assertFalse(forward.isEnabled());
    }

    @Test
    public void homeShowsTheHomePageAndInHomeModeBringsItsPanelDown() {
        Tab tab = selector.getCurrentTab();
        tab.loadUrl("http://a.example/");
        click(screen.bottombar, R.id.bottombar_home);
        assertTrue(tab.isHomePage());
        assertSame(screen.homeView, shown());
        assertEquals("", text(screen.toolbar, R.id.toolbar_url));
        assertEquals("[go home]", screen.calls.toString());
        click(screen.bottombar, R.id.bottombar_back);
        assertSame(tab.getWebView(), shown());

        click(screen.bottombar, R.id.bottombar_home);
        screen.panelCollapsed = true;
        screen.bottombar.setHomeMode(true);
        screen.bottombar.setTop(true);
        assertEquals(View.VISIBLE, screen.bottombar.findViewById(R.id.bottombar_refresh).getVisibility());
        assertEquals(View.GONE, screen.bottombar.findViewById(R.id.bottombar_forward).getVisibility());
        click(screen.bottombar, R.id.bottombar_refresh);
        click(screen.bottombar, R.id.bottombar_home);
        assertTrue(tab.isHomePage());
        assertEquals("[go home, go home, refresh news, expand]", screen.calls.toString());
        assertEquals(View.GONE, screen.bottombar.findViewById(R.id.bottombar_refresh).getVisibility());
    }

    private RecyclerView cards() {
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) screen.findViewById(R.id.deck_tabs);
    }

    @Test
    public void theOverviewSelectsClosesAndAddsTabs() {
        selector.getCurrentTab().loadUrl("http://a.example/");
        selector.getModel(false).addTab("http://b.example/", TabModel.TabLaunchType.FROM_LINK);
        click(screen.toolbar, R.id.toolbar_tab_count);
        assertTrue(screen.deck.isShowing());
        assertEquals("Tabs (2)", text(screen.getWindow().getDecorView(), R.id.deck_title));
        RecyclerView cards = cards();
        assertEquals(2, cards.getChildCount());
        assertEquals("http://a.example/", text(cards.getChildAt(0), R.id.deck_card_url));

        cards.getChildAt(0).performClick();
        assertFalse(screen.deck.isShowing());
        assertNull(screen.findViewById(R.id.deck_tabs));
        assertEquals("http://a.example/", selector.getCurrentTab().getUrl());
        assertEquals("[overview exit]", screen.calls.toString());

        click(screen.toolbar, R.id.toolbar_tab_count);
        click(cards().getChildAt(1), R.id.deck_card_close);
        assertEquals(1, cards().getChildCount());
        assertEquals(1, selector.getModel(false).getCount());

        click(screen.getWindow().getDecorView(), R.id.deck_new_incognito_tab);
        assertFalse(screen.deck.isShowing());
        assertTrue(selector.isIncognitoSelected());
        assertTrue(selector.getCurrentTab().isHomePage());
        assertSame(screen.homeView, shown());

        click(screen.toolbar, R.id.toolbar_tab_count);
        assertEquals("Incognito tabs (1)", text(screen.getWindow().getDecorView(), R.id.deck_title));
        click(cards().getChildAt(0), R.id.deck_card_close);
        assertFalse(selector.isIncognitoSelected());
        assertTrue(screen.deck.isShowing());
        click(screen.getWindow().getDecorView(), R.id.deck_new_tab);
        assertEquals(2, selector.getModel(false).getCount());
    }

    @Test
    public void theAppMenuHandsItsItemsToTheActivityAndFindsOnlyOnWebPages() {
        click(screen.toolbar, R.id.toolbar_menu);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertFalse(popup.getMenu().findItem(R.id.find_in_page_id).isVisible());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.new_tab_menu_id));
        assertEquals("[new_tab_menu_id from menu]", screen.calls.toString());

        selector.getCurrentTab().loadUrl("http://a.example/");
        click(screen.toolbar, R.id.toolbar_menu);
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.find_in_page_id).isVisible());
    }

    @Test
    public void findInPageShowsTheMatchesAndClosesWithTheTab() {
        screen.find.showToolbar();
        assertNull(screen.findViewById(R.id.find_query));

        selector.getCurrentTab().loadUrl("http://a.example/");
        screen.find.showToolbar();
        EditText query = (EditText) screen.findViewById(R.id.find_query);
        assertTrue(query.isShown());
        query.setText("fox");
        screen.find.onFindResultReceived(1, 3, true);
        assertEquals("2/3", text(screen.getWindow().getDecorView(), R.id.find_status));
        query.setText("");
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.find_status));

        click(screen.getWindow().getDecorView(), R.id.find_close);
        assertFalse(query.isShown());
        screen.find.showToolbar();
        selector.getModel(false).addTab("http://b.example/", TabModel.TabLaunchType.FROM_LINK);
        assertFalse(query.isShown());
    }

    @Test
    public void fullscreenHidesTheControlsAndTheDragButtonTogglesThem() {
        int top = screen.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        assertEquals(top, screen.compositor.getPaddingTop());
        screen.fullscreen.hideControls();
        assertEquals(0, screen.compositor.getPaddingTop());
        assertEquals(0, screen.compositor.getPaddingBottom());
        assertEquals(-top, screen.controls.getTranslationY(), 0);
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        screen.fullscreen.showControls();
        assertEquals(top, screen.compositor.getPaddingTop());
        assertEquals(0, screen.controls.getTranslationY(), 0);
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DragImageButton button = new DragImageButton(screen);
        ((ViewGroup) screen.findViewById(android.R.id.content)).addView(button, new FrameLayout.LayoutParams(-1, -1));
        button.setOnClickListener(() -> screen.calls.add("drag click"));
        shadowOf(Looper.getMainLooper()).idle();
        View knob = button.getChildAt(0);
        assertEquals(button.getWidth() - knob.getWidth(), knob.getX(), 0);
        long now = SystemClock.uptimeMillis();
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300, 300, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, 250, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 250, 0));
        assertEquals("[drag click]", screen.calls.toString());
        assertEquals(button.getWidth() - knob.getWidth() - 100, knob.getX(), 0);
    }

    @Test
    public void aFileThePageOffersGoesToTheDownloadManager() {
        Tab tab = selector.getCurrentTab();
        tab.loadUrl("http://a.example/");
        shadowOf(tab.getWebView()).getDownloadListener().onDownloadStart("http://127.0.0.1:9/report.pdf",
                "agent", "attachment", "application/pdf", 10);
        List<EDownloadInfo> records = DownloadManager.a().c().loadAll();
        assertEquals(1, records.size());
        assertEquals("http://127.0.0.1:9/report.pdf", records.get(0).getUrl());
        assertEquals("application/pdf", records.get(0).getMime_type());
        assertNotNull(records.get(0).getFile_name());
    }
}
