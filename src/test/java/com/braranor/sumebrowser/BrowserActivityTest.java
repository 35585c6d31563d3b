/*
 * Drives BrowserActivity under Robolectric: each test launches it from an intent, runs the main
 * looper, then checks tabs, toolbar text, dialogs, popups and stored data. start() builds and
 * resumes the activity, records its controller for tearDown and runs pending main-looper work.
 * post() sends a BusEvent through AppBus and idles, so tests can feed event codes to the activity
 * as other parts of the app would. Several tests change state held by singletons such as
 * BrowserCore settings, BrowserDBService, DownloadManager and values stored through CacheUtils.
 */
package com.braranor.sumebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.widget.PopupWindow;
import android.os.Looper;
import android.widget.TextView;

import com.braranor.browser.oemtn.R;
import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEvent;
import com.braranor.commontools.utils.BrowserUtils;
import com.braranor.commontools.utils.CacheUtils;
import com.braranor.download.DownloadManager;
import com.braranor.homeview.HomeView;
import com.braranor.sdata.configmanager.SDataBaseCenter;
import com.braranor.sumebrowser.core.BrowserCore;
import com.braranor.sumebrowser.core.db.BrowserDBService;
import com.braranor.sumebrowser.core.impl.SearchUrlParams;
import com.braranor.sumebrowser.core.impl.nativepage.NativePageUtils;
import com.braranor.sumebrowser.core.impl.sniffer.model.SnifferInfo;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModel;
import com.braranor.sumebrowser.screen.ScreenLockService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The browser screen as the app starts it, under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    private Application app;
    /**
     * Every controller made by start() is kept here so tearDown can take any still-live activity
     * through pause, stop and destroy.
     */
    private final List<ActivityController<BrowserActivity>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        for (ActivityController<BrowserActivity> controller : controllers) {
            // Some tests destroy their activity themselves; without this check those activities
            // would be taken through the lifecycle a second time.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    private ActivityController<BrowserActivity> start(Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and becoming
        // visible.
        ActivityController<BrowserActivity> controller =
                Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        controllers.add(controller);
        // Runs the work the activity posted during setup before the test asserts anything.
        idle();
        return controller;
    }

    private static void idle() {
        // Runs only tasks due now; tests that depend on delayed tasks call idleFor with a duration
        // instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(BrowserActivity browser, int id) {
        return ((TextView) browser.findViewById(id)).getText().toString();
    }

    /**
     * Reads the private mHomeViewManager field by name, so renaming or retyping that field makes
     * this throw or fail the cast.
     */
    private static HomeView home(BrowserActivity browser) throws Exception {
        Field field = BrowserActivity.class.getDeclaredField("mHomeViewManager");
        field.setAccessible(true);
        return (HomeView) field.get(browser);
    }

    @Test
    public void opensOnTheHomePageOrTheHomePageUrlSet() {
        BrowserActivity browser = start(new Intent(Intent.ACTION_MAIN)).get();
        assertTrue(browser.getCurrentTab().isHomePage());
        assertTrue(NativePageUtils.getView().isShown());
        // Destroys the first launch so the second start is a fresh launch that picks up the home
        // page URL set below.
        controllers.get(0).pause().stop().destroy();

        BrowserCore.getInstance().getSettings().setHomePage("https://example.com/home");
        browser = start(new Intent(Intent.ACTION_MAIN)).get();
        // Moves the clock forward 50 ms so work posted with a delay, such as loading the home page
        // URL, runs before the URL is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("https://example.com/home", browser.getCurrentTab().getUrl());
        assertEquals("https://example.com/home", text(browser, R.id.toolbar_url));
    }

    @Test
    public void viewAndOpenUrlIntentsLoadTheirUrl() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/a"));
        // The VIEW intent goes to the other BrowserActivity class; the test then starts this
        // package's activity with whatever intent that one started, expecting the URL to carry
        // through.
        Robolectric.buildActivity(com.braranor.browser.BrowserActivity.class, view).setup();
        ActivityController<BrowserActivity> controller = start(shadowOf(app).getNextStartedActivity());
        BrowserActivity browser = controller.get();
        assertEquals("https://example.com/a", browser.getCurrentTab().getUrl());
        assertEquals("https://example.com/a", text(browser, R.id.toolbar_url));

        // openUrl starts an activity rather than loading directly, so the intent is resolved to
        // this activity and handed back through newIntent; a tab count of 2 shows it opened in a
        // new tab.
        BrowserUtils.openUrl(browser, "https://example.com/b", true);
        Intent openUrl = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(),
                app.getPackageManager().resolveActivity(openUrl, 0).activityInfo.name);
        controller.newIntent(openUrl);
        idle();
        assertEquals("https://example.com/b", browser.getCurrentTab().getUrl());
        assertEquals("2", text(browser, R.id.toolbar_tab_count));
    }

    @Test
    public void backClosesTheSearchCollapsesThePanelGoesBackClosesTheTabAndExits() throws Exception {
        // Each back press below should undo one layer: search, collapsed panel, page history,
        // extra tab, then the activity itself.
        ActivityController<BrowserActivity> controller = start(new Intent(Intent.ACTION_MAIN));
        BrowserActivity browser = controller.get();
        HomeView home = home(browser);
        browser.findViewById(R.id.toolbar_url).performClick();
        assertTrue(home.isSearchShown());
        browser.onBackPressed();
        assertFalse(home.isSearchShown());

        // scrollTop collapses the home panel; back is then expected to expand it rather than leave
        // the page.
        browser.scrollTop();
        idle();
        assertTrue(home.isPanelCollapsed());
        browser.onBackPressed();
        idle();
        assertFalse(home.isPanelCollapsed());

        Tab first = browser.getCurrentTab();
        // With one page loaded on the home tab, back should return that same tab to the home page.
        first.loadUrl("https://example.com/a");
        browser.onBackPressed();
        assertTrue(first.isHomePage());

        // A second tab is opened through the intent round trip; back should close it and return to
        // the first, leaving one tab.
        BrowserUtils.openUrl(browser, "https://example.com/b", true);
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        idle();
        browser.onBackPressed();
        assertEquals(first, browser.getCurrentTab());
        assertEquals(1, browser.mTabModelSelector.getCurrentModel().getCount());

        // On the home page with a single tab, back finishes the activity.
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void exitClearsTheHistoryWhenSet() {
        // The setting and the history entry are stored before launch, so the exit caused by back
        // should find them and clear the history.
        BrowserCore.getInstance().getSettings().setClearHistoryOnExit(true);
        BrowserDBService.getInstance().addHistory("https://example.com/a", "A");
        BrowserActivity browser = start(new Intent(Intent.ACTION_MAIN)).get();
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
        assertTrue(BrowserDBService.getInstance().getHistory().isEmpty());
    }

    @Test
    public void restartWithTabsOffersToRestoreThem() {
        // The first launch loads a page and is destroyed, so the next launch finds a saved tab and
        // shows the restore popup.
        ActivityController<BrowserActivity> first = start(new Intent(Intent.ACTION_MAIN));
        first.get().getCurrentTab().loadUrl("https://example.com/kept");
        first.pause().stop().destroy();

        BrowserActivity browser = start(new Intent(Intent.ACTION_MAIN)).get();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Tapping the restore area should close the popup and bring back exactly one normal tab at
        // the saved URL.
        popup.getContentView().findViewById(R.id.restore_tabs_container).performClick();
        assertFalse(popup.isShowing());
        TabModel tabs = browser.mTabModelSelector.getModel(false);
        assertEquals(1, tabs.getCount());
        assertEquals("https://example.com/kept", browser.getCurrentTab().getUrl());
    }

    @Test
    public void aNewerVersionCachedIsOffered() {
        BrowserActivity browser = start(new Intent(Intent.ACTION_MAIN)).get();
        // The update values are cached after launch, and 2 seconds of looper time let the delayed
        // check read them, show the dialog titled with version "2.0" and show the toolbar badge.
        CacheUtils.putInt(app, "update_version_code", 2);
        CacheUtils.putString(app, "update_version_name", "2.0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(com.braranor.sdata.R.string.setting_about_newversion, "2.0"),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(browser.findViewById(R.id.toolbar_update_badge).isShown());
    }

    @Test
    public void anEuCountryIsAskedToAgreeOnce() {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A German SIM country is expected to trigger the consent dialog within 500 ms of launch;
        // accepting it stores the agreement flag.
        shadowOf(phone).setSimCountryIso("de");
        start(new Intent(Intent.ACTION_MAIN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(CacheUtils.getBoolean(app, "isAgreeGDPRRule", false));
    }

    /**
     * Posts on the app bus and idles so subscribers running on the main looper have handled the
     * event before the caller asserts.
     */
    private static void post(int code, Object data) {
        AppBus.getInstance().post(new BusEvent(code, data));
        idle();
    }

    @Test
    public void pageEventsSearchAndOfferTheVideoOfThePage() {
        BrowserActivity browser = start(new Intent(Intent.ACTION_MAIN)).get();
        // Code 512 with search words should load a Google search in the current tab, with the
        // space encoded as %20.
        post(512, new SearchUrlParams("red fox"));
        Tab tab = browser.getCurrentTab();
        assertEquals("https://www.google.com/search?q=red%20fox", tab.getUrl());

        View sniffer = browser.findViewById(R.id.sniffer_video_download);
        assertFalse(sniffer.isShown());
        // Code 769 reports a sniffed video; it is ignored when its page URL differs from the
        // current tab and shows the download button when it matches.
        post(769, new SnifferInfo("http://localhost:1/v.mp4", "A video", "https://example.com/other"));
        assertFalse(sniffer.isShown());
        post(769, new SnifferInfo("http://localhost:1/v.mp4", "A video", tab.getUrl()));
        assertTrue(sniffer.isShown());
        // Clicking the button and confirming the dialog should add the video URL to the download
        // store; get(0) assumes that store was empty before.
        sniffer.performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("http://localhost:1/v.mp4", DownloadManager.getInstance().getDao().loadAll().get(0).getUrl());
    }

    @Test
    public void styleEventsColourTheStatusBar() {
        BrowserActivity browser = start(new Intent(Intent.ACTION_MAIN)).get();
        // Code 308 with page=false and flag=3 is expected to give a dark status bar; codes 307 and
        // 309 with 1 give the two blue shades checked below.
        Bundle page = new Bundle();
        page.putBoolean("page", false);
        page.putInt("flag", 3);
        post(308, page);
        assertEquals(color(R.color.black_232627), browser.getWindow().getStatusBarColor());
        post(307, null);
        assertEquals(color(R.color.blue_00A6F0), browser.getWindow().getStatusBarColor());
        post(309, 1);
        assertEquals(color(R.color.blue_87CEEB), browser.getWindow().getStatusBarColor());
    }

    private int color(int id) {
        return ContextCompat.getColor(app, id);
    }

    @Test
    public void dataEventsReachTheirStoresAnd305Closes() {
        BrowserActivity browser = start(new Intent(Intent.ACTION_MAIN)).get();
        // Code 770 carries a JSON list of game domains, expected in the game_domains table; code
        // 771 carries default bookmarks, and code 305 finishes the activity.
        post(770, "{\"domains\":[\"games.example\"]}");
        assertEquals("games.example", DatabaseUtils.stringForQuery(
                BrowserDBService.getInstance().getReadableDatabase(), "SELECT host FROM game_domains", null));
        post(771, "{\"default\":[{\"title\":\"Example\",\"url\":\"https://example.com/\"}]}");
        assertTrue(BrowserDBService.getInstance().isBmExist("https://example.com/"));
        post(305, null);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void theLockScreenSettingStartsTheServiceWhichOpensTheHomePage() {
        ActivityController<BrowserActivity> controller = start(new Intent(Intent.ACTION_MAIN));
        BrowserActivity browser = controller.get();
        browser.getCurrentTab().loadUrl("https://example.com/a");
        // Code 513 with true stores the lock-screen setting and starts ScreenLockService; the
        // service is then built from that same started intent.
        post(513, true);
        assertTrue(CacheUtils.getBoolean(app, "lock_screen_setting", false));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ScreenLockService.class.getName(), started.getComponent().getClassName());

        ServiceController<ScreenLockService> service =
                Robolectric.buildService(ScreenLockService.class, started).create().startCommand(0, 1);
        // The screen-off broadcast makes the service start an activity intent with the
        // lock_screen_home extra, which should return the tab to the home page.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.getBooleanExtra("lock_screen_home", false));
        // The screen went off: the browser is paused when the intent comes.
        controller.pause().newIntent(home).resume();
        idle();
        assertTrue(browser.getCurrentTab().isHomePage());
        service.destroy();
    }

    @Test
    public void theToolbarSearchOpensEmptyOnTheNewTabPage() {
        BrowserActivity browser = start(new Intent(Intent.ACTION_MAIN)).get();
        // On the new tab page the search box opens with no text, not with the page's URL.
        browser.findViewById(R.id.toolbar_url).performClick();
        assertEquals("", text(browser, R.id.search_input_edit));
    }

    /**
     * Opens the tab deck, creates an incognito tab, types the words into search and taps go;
     * callers decide how to follow up on the intent that go starts.
     */
    private ActivityController<BrowserActivity> typeInANewIncognitoTab(String words) {
        ActivityController<BrowserActivity> controller = start(new Intent(Intent.ACTION_MAIN));
        BrowserActivity browser = controller.get();
        browser.findViewById(R.id.toolbar_tab_count).performClick();
        browser.findViewById(R.id.deck_new_incognito_tab).performClick();
        idle();
        browser.findViewById(R.id.toolbar_url).performClick();
        ((TextView) browser.findViewById(R.id.search_input_edit)).setText(words);
        browser.findViewById(R.id.search_input_go).performClick();
        return controller;
    }

    @Test
    public void anAddressTypedInAnIncognitoTabLoadsInIt() {
        ActivityController<BrowserActivity> controller = typeInANewIncognitoTab("https://incognito.example.org/secret");
        // The go button leaves through an activity intent, so the address reaches the incognito
        // tab only once that intent is handed back through newIntent.
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        idle();
        Tab tab = controller.get().getCurrentTab();
        assertTrue(tab.isIncognito());
        assertEquals("https://incognito.example.org/secret", tab.getUrl());
    }

    @Test
    public void wordsTypedInAnIncognitoTabAreNotKept() throws Exception {
        typeInANewIncognitoTab("secret words");
        // Waits for any background write of search history, then reopens the data store to check
        // that the typed words were not saved.
        Thread.sleep(1500);
        SDataBaseCenter.init(app);
        assertTrue(SDataBaseCenter.getInstance().getSearchHistoryManager().getAllItems().isEmpty());
    }

    private static RecyclerView openPopMenu(BrowserActivity browser) {
        browser.findViewById(R.id.bottombar_menu).performClick();
        idle();
        // Returns the menu's item list; callers pick items by position, so reordering the menu
        // changes which item each test clicks.
        return browser.findViewById(R.id.menu_items);
    }

    @Test
    public void greyPopMenuItemsDoNothingOnTheNewTabPage() {
        RecyclerView items = openPopMenu(start(new Intent(Intent.ACTION_MAIN)).get());
        // On the new tab page, items 3, 6 and 7 are expected to do nothing: no bookmark of the
        // native page is added and the menu stays open.
        items.getChildAt(3).performClick();
        items.getChildAt(6).performClick();
        items.getChildAt(7).performClick();
        assertFalse(BrowserDBService.getInstance().isBmExist(NativePageUtils.NATIVE_URL));
        assertTrue(items.isShown());
    }

    @Test
    public void thePopMenuOpensJustAboveTheBottomBar() {
        BrowserActivity browser = start(new Intent(Intent.ACTION_MAIN)).get();
        // The list's parent is the menu panel; its bottom edge should sit exactly on the top of
        // the bottom bar.
        View menu = (View) openPopMenu(browser).getParent();
        int[] menuAt = new int[2];
        int[] barAt = new int[2];
        menu.getLocationInWindow(menuAt);
        browser.findViewById(R.id.bottombar).getLocationInWindow(barAt);
        assertEquals(barAt[1], menuAt[1] + menu.getHeight());
    }

    @Test
    public void theFullScreenButtonTogglesTheBars() {
        BrowserActivity browser = start(new Intent(Intent.ACTION_MAIN)).get();
        // Enters full screen and creates the floating button, which is found by its content
        // description; each click should toggle the toolbar, first showing it, then hiding it
        // again.
        browser.setFullScreen(true, false);
        browser.initFullScreenButton();
        idle();
        ArrayList<View> found = new ArrayList<>();
        browser.getWindow().getDecorView().findViewsWithText(found,
                app.getString(R.string.fullscreen_button), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View toolbar = browser.findViewById(R.id.toolbar);
        found.get(0).performClick();
        idle();
        assertTrue(toolbar.isShown());
        found.get(0).performClick();
        idle();
        assertFalse(toolbar.isShown());
    }

    @Test
    public void aRefusedStoragePermissionShowsItsDialog() {
        BrowserActivity browser = start(new Intent(Intent.ACTION_MAIN)).get();
        browser.getCurrentTab().loadUrl("https://example.com/a");
        // On a loaded page, item 7 and the save check ask for storage permission; answering with a
        // denial should open the dialog with the storage message.
        openPopMenu(browser).getChildAt(7).performClick();
        browser.findViewById(R.id.check_save).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(browser).getLastRequestedPermission();
        browser.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(com.braranor.commontools.R.string.permission_storage),
                ((TextView) dialog.findViewById(R.id.permission_msg)).getText().toString());
    }
}
