package com.braranor.sumebrowser.core.impl.tabmodel;

import com.braranor.sumebrowser.core.impl.tab.Tab;

/**
 * Told of the tabs of both models and of their pages; override what is needed.
 */
public abstract class TabModelObserver {

    public void onTabAdded(Tab tab) {
    }

    /**
     * The current tab changed: a tab was added, selected, or the current one closed; null when no
     * tab is left.
     */
    public void onTabSelected(Tab tab) {
    }

    public void onTabClosed(Tab tab) {
    }

    public void onTabModelSwitched(TabModel oldModel, TabModel newModel) {
    }

    /**
     * The tab switched between the native page and its web pages: getContentView changed.
     */
    public void onContentChanged(Tab tab) {
    }

    public void onPageStarted(Tab tab, String url) {
    }

    public void onProgressChanged(Tab tab, int progress) {
    }

    public void onPageFinished(Tab tab, String url) {
    }
}
