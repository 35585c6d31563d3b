package com.braranor.sumebrowser.core.impl.tabmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.braranor.sumebrowser.core.BrowserCore;
import com.braranor.sumebrowser.core.impl.nativepage.NativePageUtils;
import com.braranor.sumebrowser.core.impl.tab.Tab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabModelSelectorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private static final TabModel.TabLaunchType MENU = TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW;

    /** Writes down what the observer is told, naming tabs by their address. */
    static class Recorder extends TabModelObserver {
        final List<String> events = new ArrayList<>();

        @Override
        public void onTabAdded(Tab tab) {
            events.add("added " + tab.getUrl());
        }

        @Override
        public void onTabSelected(Tab tab) {
            events.add("selected " + (tab == null ? null : tab.getUrl()));
        }

        @Override
        public void onTabClosed(Tab tab) {
            events.add("closed " + tab.getUrl());
        }

        @Override
        public void onTabModelSwitched(TabModel oldModel, TabModel newModel) {
            events.add("switched to " + (newModel.isIncognito() ? "incognito" : "normal"));
        }
    }

    @Test
    public void tabsAddedSelectedAndClosedInBothModelsTellTheObserver() {
        TabModelSelector selector = new TabModelSelector(context);
        assertSame(selector, BrowserCore.getInstance().getTabManager());
        Recorder recorder = new Recorder();
        selector.addObserver(recorder);
        TabModel normal = selector.getTabModel(false);

        Tab a = normal.addTab("http://a.example/", MENU);
        Tab b = normal.addTab("http://b.example/", MENU);
        normal.setIndex(0);
        Tab secret = selector.getModel(true).addTab("http://secret.example/", MENU);
        assertTrue(selector.isIncognitoSelected());
        assertSame(secret, selector.getCurrentTab());

        selector.closeTab(secret);
        assertFalse(selector.isIncognitoSelected());
        assertTrue(secret.isWebViewReleased());
        assertSame(a, selector.getCurrentTab());
        TabModelUtils.closeTab(normal, 0);
        assertSame(b, selector.getCurrentTab());

        assertEquals(Arrays.asList(
                "added http://a.example/", "selected http://a.example/",
                "added http://b.example/", "selected http://b.example/",
                "selected http://a.example/",
                "added http://secret.example/", "switched to incognito", "selected http://secret.example/",
                "closed http://secret.example/", "switched to normal", "selected http://a.example/",
                "closed http://a.example/", "selected http://b.example/"), recorder.events);

        normal.clearTabs();
        assertEquals(1, selector.getTabList(false).getCount());
        assertTrue(selector.getCurrentTab().isHomePage());
    }

    @Test
    public void savedWebTabsAreReopenedOnlyWhenTheUserAsks() {
        TabModelSelector before = new TabModelSelector(context);
        TabModel normal = before.getModel(false);
        normal.addTab("http://a.example/", MENU);
        normal.addTab("http://b.example/", MENU);
        normal.addTab(NativePageUtils.NATIVE_URL, MENU);
        before.getModel(true).addTab("http://secret.example/", MENU);
        normal.setIndex(1);
        before.saveState();

        TabModelSelector after = new TabModelSelector(context);
        after.getModel(false).addTab(NativePageUtils.NATIVE_URL, MENU);
        after.prepareRestore();
        after.saveState();
        assertTrue(after.hasRestorableTabs());
        assertEquals(1, after.getModel(false).getCount());

        after.clearRestoreTabs();
        after.setRestoreFlag(true);
        TabModel restored = after.getModel(false);
        assertEquals(2, restored.getCount());
        assertEquals("http://a.example/", restored.getTabAt(0).getUrl());
        assertSame(restored.getTabAt(1), after.getCurrentTab());
        assertEquals("http://b.example/", after.getCurrentTab().getUrl());
        assertFalse(after.hasRestorableTabs());

        after.clearState();
        TabModelSelector afterExit = new TabModelSelector(context);
        afterExit.prepareRestore();
        assertFalse(afterExit.hasRestorableTabs());
    }
}
