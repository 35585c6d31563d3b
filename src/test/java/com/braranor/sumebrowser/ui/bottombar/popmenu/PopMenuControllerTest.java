package com.braranor.sumebrowser.ui.bottombar.popmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.braranor.browser.oemtn.R;
import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEvent;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.sdata.configmanager.SDataBaseCenter;
import com.braranor.sumebrowser.core.BrowserCore;
import com.braranor.sumebrowser.core.db.BrowserDBService;
import com.braranor.sumebrowser.core.impl.tab.TabTest;
import com.braranor.sumebrowser.ui.BrowserScreenTest;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The pop menu and its toolbox over the browser screen's parts, with BrowserActivity's listener
 * calls recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabTest.ShadowArchivingWebView.class)
public class PopMenuControllerTest {
    private final List<String> calls = new ArrayList<>();
    private BrowserScreenTest.Screen screen;
    private RelativeLayout container;
    private PopMenuController menu;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(BrowserScreenTest.Screen.class).setup().get();
        container = new RelativeLayout(screen);
        container.setGravity(Gravity.BOTTOM);
        container.setVisibility(View.GONE);
        ((ViewGroup) screen.findViewById(android.R.id.content)).addView(container, -1, -1);
        menu = new PopMenuController(screen, screen.selector(), container, null, new PopMenuController.PopMenuListener() {
            public void onRefresh() { calls.add("refresh"); }
            public void onFindInPage() { calls.add("find in page"); }
            public void onToggleNoPicture() { calls.add("no picture"); }
            public void onExit() { calls.add("exit"); }
            public void onMenuShow() { calls.add("show"); }
            public void onMenuDismiss() { calls.add("dismiss"); }
        });
        screen.selector().getCurrentTab().loadUrl("http://a.example/");
        AppBus.getInstance().register(this);
    }

    @After
    public void tearDown() {
        AppBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onSite(BusEventData data) {
        calls.add("site " + data.getCode() + " " + data.getUrl());
    }

    @Subscribe
    public void onEvent(BusEvent event) {
        calls.add("event " + event.getCode());
    }

    /** Taps the grid entry at position, opening the main menu first when nothing shows. */
    private void tap(int position) {
        if (!menu.isShowing()) {
            menu.toggleMenu();
        }
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) container.findViewById(R.id.menu_items)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapView(int id) {
        container.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String started() {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            return "share " + intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        }
        String name = intent.getComponent().getShortClassName();
        return name.substring(name.lastIndexOf('.') + 1) + (intent.hasExtra("pageId") ? " " + intent.getIntExtra("pageId", -1) : "");
    }

    @Test
    public void itemsThatOpenAScreenOpenItAndCloseTheMenu() {
        tap(0);
        assertEquals("UniteActivity 0", started());
        assertFalse(menu.isShowing());
        tap(1);
        assertEquals("UniteActivity 1", started());
        tap(2);
        assertEquals("UmeDownloadActivity", started());
        menu.toggleMenu();
        tapView(R.id.menu_setting);
        assertEquals("SettingsActivity", started());
        tapView(R.id.menu_share);
        assertEquals("share http://a.example/", started());
        tap(8);
        tap(0);
        assertEquals("AdblockSettingsActivity", started());
        tap(1);
        assertEquals("CaptureWindow", started());
        assertEquals("[show, dismiss, show, dismiss, show, dismiss, show, dismiss]", calls.toString());
    }

    @Test
    public void pageItemsBookmarkTheSitePinItAndSaveItOffline() {
        tap(3);
        assertTrue(BrowserDBService.getInstance().isBmExist("http://a.example/"));
        tap(6);
        tap(5);
        assertEquals("[show, site 15 http://a.example/, dismiss, show, refresh, dismiss]", calls.toString());

        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(7);
        tapView(R.id.check_save);
        assertFalse(menu.isShowing());
        File saved = new File(SDataBaseCenter.getInstance().getOfflineConfigManager().getAllItems().get(0).getPath());
        assertEquals("http___a.example_.mht", saved.getName());
        assertTrue(saved.exists());
        assertEquals(screen.getString(com.braranor.sdata.R.string.offline_save_toast), ShadowToast.getTextOfLatestToast());
        tap(7);
        tapView(R.id.check_page);
        assertEquals("UniteActivity 2", started());
    }

    @Test
    public void toolboxAndIncognitoItemsReachTheScreen() {
        tap(4);
        assertTrue(BrowserCore.getInstance().getSettings().isNightMode());
        assertEquals(screen.getString(com.braranor.sdata.R.string.enter_incognito), ShadowToast.getTextOfLatestToast());
        tap(8);
        tap(2);
        tap(8);
        tap(3);
        tap(9);
        assertTrue(menu.isShowing());
        menu.dismiss();
        assertFalse(menu.isShowing());
        assertEquals("[show, event 307, dismiss, show, no picture, dismiss, show, find in page, dismiss, show, exit, dismiss]",
                calls.toString());
    }
}
