package com.braranor.sumebrowser.core.impl.tabmodel;

import com.braranor.sumebrowser.core.impl.nativepage.NativePageUtils;
import com.braranor.sumebrowser.core.impl.tab.Tab;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of one kind, normal or incognito, and which of them is current.
 */
public class TabModel {

    public enum TabLaunchType {
        FROM_LINK, FROM_EXTERNAL_APP, FROM_MENU_OR_OVERVIEW, FROM_RESTORE
    }

    private final TabModelSelector mSelector;
    private final boolean mIncognito;
    private final List<Tab> mTabs = new ArrayList<>();
    private int mIndex = -1;

    TabModel(TabModelSelector selector, boolean incognito) {
        mSelector = selector;
        mIncognito = incognito;
    }

    public boolean isIncognito() {
        return mIncognito;
    }

    public int getCount() {
        return mTabs.size();
    }

    /**
     * Null when index is out of range.
     */
    public Tab getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public int indexOf(Tab tab) {
        return mTabs.indexOf(tab);
    }

    /**
     * The current tab's index, -1 with no tabs.
     */
    public int index() {
        return mIndex;
    }

    /**
     * Makes the tab at index current, and this model the selector's current one.
     */
    public void setIndex(int index) {
        if (index < 0 || index >= mTabs.size()) {
            return;
        }
        boolean changed = index != mIndex || mSelector.isIncognitoSelected() != mIncognito;
        mIndex = index;
        if (mSelector.isIncognitoSelected() != mIncognito) {
            mSelector.selectModel(mIncognito);
        } else if (changed) {
            for (TabModelObserver observer : mSelector.getObservers()) {
                observer.onTabSelected(getTabAt(mIndex));
            }
        }
    }

    /**
     * Opens url in a new last tab and makes it current.
     */
    public Tab addTab(String url, TabLaunchType type) {
        Tab tab = new Tab(mSelector.getContext(), mIncognito, type, mSelector.getObservers());
        tab.loadUrl(url);
        mTabs.add(tab);
        for (TabModelObserver observer : mSelector.getObservers()) {
            observer.onTabAdded(tab);
        }
        setIndex(mTabs.size() - 1);
        return tab;
    }

    /**
     * Closes and releases the tab. When it was current, the one before it becomes current; when the
     * last incognito tab closes, the normal model becomes current.
     */
    public boolean closeTab(Tab tab) {
        int index = mTabs.indexOf(tab);
        if (index < 0) {
            return false;
        }
        mTabs.remove(index);
        for (TabModelObserver observer : mSelector.getObservers()) {
            observer.onTabClosed(tab);
        }
        tab.destroy();
        boolean wasCurrent = index == mIndex;
        if (index < mIndex || (wasCurrent && mIndex > 0) || mTabs.isEmpty()) {
            mIndex--;
        }
        boolean selected = mSelector.isIncognitoSelected() == mIncognito;
        if (mTabs.isEmpty() && mIncognito && selected) {
            mSelector.selectModel(false);
        } else if (wasCurrent && selected) {
            for (TabModelObserver observer : mSelector.getObservers()) {
                observer.onTabSelected(getTabAt(mIndex));
            }
        }
        return true;
    }

    /**
     * Closes every tab and opens one new-tab page in their place.
     */
    public void clearTabs() {
        for (int i = mTabs.size() - 1; i >= 0; i--) {
            closeTab(mTabs.get(i));
        }
        addTab(NativePageUtils.NATIVE_URL, TabLaunchType.FROM_MENU_OR_OVERVIEW);
    }
}
