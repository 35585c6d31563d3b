/*
 * Keeps the toolbar and the bottom bar on the selector's current tab through one TabModelObserver,
 * registered in the constructor and removed by destroy. update refreshes the title, the tab count
 * and the bottom bar's state. Adds and closes always update, because they change the count. Page
 * events update only for the current tab. On a tab switch it also resets the progress, notifies
 * the ToolbarObserver and, when one is set, has the FullscreenManager reapply the controls.
 */
package com.braranor.sumebrowser.ui.toolbar;

import android.app.Activity;
import android.view.View;

import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelObserver;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;
import com.braranor.sumebrowser.ui.appmenu.AppMenuHandler;
import com.braranor.sumebrowser.ui.bottombar.Bottombar;
import com.braranor.sumebrowser.ui.fullscreen.FullscreenManager;

/**
 * Keeps the toolbar and the bottom bar on the current tab: its page, the loading progress and
 * the tab count; tells the ToolbarObserver when another tab becomes current.
 */
public class ToolbarManager {
    private final Toolbar mToolbar;
    private final Bottombar mBottombar;
    private final TabModelSelector mSelector;
    private final ToolbarObserver mToolbarObserver;
    /**
     * Optional and set after construction; null until setFullscreenManager is called, which the
     * observer checks.
     */
    private FullscreenManager mFullscreenManager;

    private final TabModelObserver mTabObserver = new TabModelObserver() {
        @Override
        public void onTabSelected(Tab tab) {
            update();
            // Progress is reset because the previous tab's loading state does not carry over;
            // Toolbar.setProgress hides the bar at 0.
            mToolbar.setProgress(0);
            mToolbarObserver.onTabSelected(tab);
            if (mFullscreenManager != null) {
                mFullscreenManager.updateControls();
            }
        }

        @Override
        public void onTabAdded(Tab tab) {
            update();
        }

        @Override
        public void onTabClosed(Tab tab) {
            update();
        }

        @Override
        public void onContentChanged(Tab tab) {
            updateIfCurrent(tab);
        }

        @Override
        public void onPageStarted(Tab tab, String url) {
            updateIfCurrent(tab);
        }

        @Override
        public void onProgressChanged(Tab tab, int progress) {
            if (tab == mSelector.getCurrentTab()) {
                mToolbar.setProgress(progress);
            }
        }

        @Override
        public void onPageFinished(Tab tab, String url) {
            if (tab == mSelector.getCurrentTab()) {
                // 100 hides the progress bar, and update then shows the finished page's title.
                mToolbar.setProgress(100);
                update();
            }
        }
    };

    public ToolbarManager(Activity activity, Toolbar toolbar, Bottombar bottombar,
                          final AppMenuHandler appMenuHandler, TabModelSelector selector,
                          View.OnClickListener tabSwitcherListener, View.OnClickListener searchClickListener,
                          ToolbarObserver toolbarObserver) {
        mToolbar = toolbar;
        mBottombar = bottombar;
        mSelector = selector;
        mToolbarObserver = toolbarObserver;
        toolbar.setClickListeners(tabSwitcherListener, searchClickListener, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appMenuHandler.showAppMenu(v);
            }
        });
        selector.addObserver(mTabObserver);
        // Initial update, so the bars match the current tab before any event arrives.
        update();
    }

    public void setFullscreenManager(FullscreenManager fullscreenManager) {
        mFullscreenManager = fullscreenManager;
    }

    public void destroy() {
        // After this the observer no longer updates the toolbar or the bottom bar.
        mSelector.removeObserver(mTabObserver);
    }

    private void updateIfCurrent(Tab tab) {
        if (tab == mSelector.getCurrentTab()) {
            update();
        }
    }

    private void update() {
        mToolbar.updateTab(mSelector.getCurrentTab());
        // Counts only the current model, so normal and incognito tabs are counted separately.
        mToolbar.setTabCount(mSelector.getCurrentModel().getCount());
        mBottombar.updateState();
    }
}
