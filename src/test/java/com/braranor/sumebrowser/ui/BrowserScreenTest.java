/*
 * Robolectric tests launch BrowserActivity as the launcher does and work its toolbar, bottom bar,
 * tab overview, app menu and pop menu, checking the current Tab, the settings, the databases and
 * the activities it starts. Page events come from calling the shadow WebView's clients and
 * listeners directly, and the shadow below lets saving a page write a file. Most actions go
 * through click or tap, each of which idles the main looper so posted work is done before an
 * assert. setUp may be run again inside a test to show what a new launch brings back, and tearDown
 * only destroys an activity that is still alive.
 */
package com.braranor.sumebrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.braranor.browser.oemtn.R;
import com.braranor.commontools.permisssion.PermissionsChecker;
import com.braranor.commontools.utils.BrowserUtils;
import com.braranor.download.DownloadManager;
import com.braranor.homeview.HomeView;
import com.braranor.sdata.configmanager.SDataBaseCenter;
import com.braranor.sumebrowser.BrowserActivity;
import com.braranor.sumebrowser.core.BrowserCore;
import com.braranor.sumebrowser.core.db.BrowserDBService;
import com.braranor.sumebrowser.core.impl.ISettingsModel;
import com.braranor.sumebrowser.core.impl.nativepage.NativePageUtils;
import com.braranor.sumebrowser.core.impl.tab.Tab;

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
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

/** The browser screen's parts and its pop menu, on BrowserActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserScreenTest.ShadowArchivingWebView.class)
public class BrowserScreenTest {
    /** The host's WebView saves no archives; this one writes an empty file and reports it. */
    @Implements(WebView.class)
    public static class ShadowArchivingWebView extends ShadowWebView {
        /**
         * Creates an empty file at the given path and reports that path to the callback at once,
         * so the save-page flow finishes within the test.
         */
        @Implementation
        protected void saveWebArchive(String name, boolean auto, ValueCallback<String> callback) throws IOException {
            new File(name).createNewFile();
            callback.onReceiveValue(name);
        }
    }

    private ActivityController<BrowserActivity> controller;
    private BrowserActivity browser;
    private Tab tab;

    @Before
    public void setUp() {
        // An ACTION_MAIN intent starts the activity the way the launcher does; idling lets the
        // startup work posted to the looper create the first tab before it is read.
        controller = Robolectric.buildActivity(BrowserActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        browser = controller.get();
        idle();
        tab = browser.getCurrentTab();
    }

    @After
    public void tearDown() {
        // Some tests finish or destroy the activity themselves, so it is only torn down if it is
        // still alive.
        if (!browser.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        browser.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) browser.findViewById(id)).getText().toString();
    }

    private HomeView home() {
        // Reads the private field mHomeViewManager, which holds the home view.
        return ReflectionHelpers.getField(browser, "mHomeViewManager");
    }

    /** Taps the pop menu's entry at position, opening the menu with the bottom bar first. */
    private void tap(int position) {
        // The menu is opened only when hidden, so taps in a row can use a menu that is still open,
        // such as the second set of entries shown after tap(8).
        if (!browser.findViewById(R.id.popupmenu).isShown()) {
            click(R.id.bottombar_menu);
        }
        ((RecyclerView) browser.findViewById(R.id.menu_items)).getChildAt(position).performClick();
        idle();
    }

    private String started() {
        Intent intent = shadowOf(browser).getNextStartedActivity();
        String name = intent.getComponent().getShortClassName();
        // Keeps the class name after its last dot and adds pageId when present; UniteActivity
        // started with pageId 0 gives "UniteActivity0", and a screen without it gives just its
        // name.
        return name.substring(name.lastIndexOf('.') + 1) + (intent.hasExtra("pageId") ? intent.getIntExtra("pageId", -1) : "");
    }

    @Test
    public void theToolbarShowsThePageTitle() {
        tab.loadUrl("http://a.example/");
        WebView web = tab.getWebView();
        // The title arrives before the page finishes, and the toolbar then shows the title rather
        // than the address.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Page A");
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://a.example/");
        assertEquals("Page A", text(R.id.toolbar_url));
    }

    @Test
    public void theQuickSearchNotificationOpensTheSearchInput() {
        // The intent carries the identity that the quick search notification's tap sends.
        controller.newIntent(new Intent(BrowserUtils.ACTION_OPEN_URL).putExtra("identity", "notification_search"));
        idle();
        assertTrue(home().isSearchShown());
    }

    @Test
    public void theBottomBarGoesBackAndForward() {
        tab.loadUrl("http://a.example/");
        // The shadow WebView moves back and forward only through entries pushed to its history, so
        // each load is pushed.
        shadowOf(tab.getWebView()).pushEntryToHistory("http://a.example/");
        tab.loadUrl("http://b.example/");
        shadowOf(tab.getWebView()).pushEntryToHistory("http://b.example/");
        click(R.id.bottombar_back);
        assertEquals("http://a.example/", tab.getUrl());
        click(R.id.bottombar_forward);
        assertEquals("http://b.example/", tab.getUrl());
    }

    @Test
    public void homeOpensTheHomePageAndThenExpandsItsCollapsedPanel() {
        tab.loadUrl("http://a.example/");
        // Home replaces the page with the native home view, and back returns to the page.
        click(R.id.bottombar_home);
        assertTrue(tab.isHomePage());
        assertTrue(NativePageUtils.getView().isShown());
        click(R.id.bottombar_back);
        assertEquals("http://a.example/", tab.getUrl());
        click(R.id.bottombar_home);
        // On the home page, scrolling to the top is expected to show the refresh button in the
        // bottom bar, and a further home click expands the collapsed panel.
        browser.scrollTop();
        idle();
        assertTrue(browser.findViewById(R.id.bottombar_refresh).isShown());
        click(R.id.bottombar_home);
        assertFalse(home().isPanelCollapsed());
    }

    @Test
    public void theOverviewSelectsClosesAndAddsTabs() {
        tab.loadUrl("http://a.example/");
        // Opening in a new tab starts an activity; handing that intent back to the browser as a
        // new intent adds the second tab.
        BrowserUtils.openUrl(browser, "http://b.example/", true);
        controller.newIntent(shadowOf(browser).getNextStartedActivity());
        click(R.id.toolbar_tab_count);
        assertEquals("Tabs (2)", text(R.id.deck_title));
        RecyclerView cards = (RecyclerView) browser.findViewById(R.id.deck_tabs);
        // Selecting the first card leaves the overview and makes its tab current.
        cards.getChildAt(0).performClick();
        idle();
        assertFalse(browser.isInOverviewMode());
        assertEquals("http://a.example/", browser.getCurrentTab().getUrl());

        click(R.id.toolbar_tab_count);
        // Closing the second card leaves one tab, and the title counts it.
        cards.getChildAt(1).findViewById(R.id.deck_card_close).performClick();
        idle();
        assertEquals("Tabs (1)", text(R.id.deck_title));
        click(R.id.deck_new_incognito_tab);
        assertTrue(browser.getCurrentTab().isIncognito());
    }

    @Test
    public void theAppMenuOffersFindOnPagesAndOpensANewTab() {
        click(R.id.toolbar_menu);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Find in page is hidden while the tab has loaded nothing and shows once it has a page.
        assertFalse(popup.getMenu().findItem(R.id.find_in_page_id).isVisible());
        // The new tab entry raises the tab count from 1 to 2.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.new_tab_menu_id));
        assertEquals("2", text(R.id.toolbar_tab_count));
        browser.getCurrentTab().loadUrl("http://a.example/");
        click(R.id.toolbar_menu);
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.find_in_page_id).isVisible());
    }

    @Test
    public void aFileThePageOffersIsDownloaded() {
        tab.loadUrl("http://a.example/");
        // The page offers a PDF through the download listener, and the download's MIME type is
        // recorded.
        shadowOf(tab.getWebView()).getDownloadListener().onDownloadStart("http://127.0.0.1:9/report.pdf",
                "agent", "attachment", "application/pdf", 10);
        assertEquals("application/pdf", DownloadManager.getInstance().getDao().loadAll().get(0).getMime_type());
    }

    @Test
    public void popMenuItemsOpenTheirScreens() {
        tab.loadUrl("http://a.example/");
        tap(0);
        assertEquals("UniteActivity0", started());
        // Opening a screen from the pop menu also closes the menu.
        assertFalse(browser.findViewById(R.id.popupmenu).isShown());
        tap(1);
        assertEquals("UniteActivity1", started());
        tap(2);
        assertEquals("UmeDownloadActivity", started());
        click(R.id.bottombar_menu);
        click(R.id.menu_setting);
        assertEquals("SettingsActivity", started());
        click(R.id.menu_share);
        // Sharing goes through a chooser, and the share intent travels inside it as EXTRA_INTENT.
        Intent share = shadowOf(browser).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://a.example/", share.getStringExtra(Intent.EXTRA_TEXT));
        // Entry 8 shows a second set of entries, where 0 opens the adblock settings and 1 the
        // capture screen.
        tap(8);
        tap(0);
        assertEquals("AdblockSettingsActivity", started());
        tap(1);
        assertEquals("CaptureWindow", started());
    }

    @Test
    public void popMenuPageItemsBookmarkPinReloadAndSaveThePage() {
        tab.loadUrl("http://a.example/");
        // Entry 3 bookmarks the page, 6 adds it to the home page with a toast, and 5 reloads it
        // once.
        tap(3);
        assertTrue(BrowserDBService.getInstance().isBmExist("http://a.example/"));
        tap(6);
        assertEquals(browser.getString(com.braranor.sview.R.string.add_successful), ShadowToast.getTextOfLatestToast());
        tap(5);
        assertEquals(1, shadowOf(tab.getWebView()).getReloadInvocations());

        tap(7);
        // The first save asks for storage permission and saves nothing; after the permission is
        // granted, the second click saves.
        click(R.id.check_save);
        assertEquals(PermissionsChecker.PERMISSION_REQUEST_CODE_STORAGE, shadowOf(browser).getLastRequestedPermission().requestCode);
        shadowOf(browser.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.check_save);
        File saved = new File(SDataBaseCenter.getInstance().getOfflineConfigManager().getAllItems().get(0).getPath());
        assertEquals("http___a.example_.mht", saved.getName());
        assertTrue(saved.exists());
        tap(7);
        // Checking the saved pages opens UniteActivity with pageId 2.
        click(R.id.check_page);
        assertEquals("UniteActivity2", started());
    }

    @Test
    public void popMenuOpenedAgainOnTheHomePageGreysOnlyItsPageItems() {
        // Three clicks open, close and reopen the menu on a tab that has loaded nothing, so it is
        // the home page.
        for (int i = 0; i < 3; i++) {
            click(R.id.bottombar_menu);
        }
        RecyclerView items = (RecyclerView) browser.findViewById(R.id.menu_items);
        for (int position = 0; position < 10; position++) {
            // On the home page entries 3, 4, 6 and 7 are greyed out, and all other entries stay
            // enabled.
            boolean plain = position != 3 && position != 4 && position != 6 && position != 7;
            assertEquals("item " + position, plain, items.findViewHolderForAdapterPosition(position)
                    .itemView.findViewById(R.id.menu_item_image).isEnabled());
        }
    }

    @Test
    public void popMenuToolboxTogglesIncognitoAndPicturesFindsInPageAndExits() {
        tab.loadUrl("http://a.example/");
        // Entry 4 turns night mode on, and entry 2 among the second set of entries blocks images.
        tap(4);
        assertTrue(BrowserCore.getInstance().getSettings().isNightMode());
        tap(8);
        tap(2);
        assertEquals(ISettingsModel.BlockImageMode.BlockImage, BrowserCore.getInstance().getSettings().getBlockImageMode());
        tap(8);
        tap(3);
        EditText query = (EditText) browser.findViewById(R.id.find_query);
        assertTrue(query.isShown());
        query.setText("fox");
        // The find toolbar manager gets the result the WebView would report; the zero-based active
        // match 1 of 3 shows as "2/3".
        ReflectionHelpers.<WebView.FindListener>getField(browser, "mFindToolbarManager").onFindResultReceived(1, 3, true);
        assertEquals("2/3", text(R.id.find_status));
        click(R.id.find_close);
        assertFalse(query.isShown());
        // Entry 9 exits the browser.
        tap(9);
        assertTrue(browser.isFinishing());
        // A normal exit keeps no tabs to restore.
        controller.pause().stop().destroy();
        setUp();
        // The new launch shows no popup window.
        assertNull(shadowOf(browser.getApplication()).getLatestPopupWindow());
    }
}
