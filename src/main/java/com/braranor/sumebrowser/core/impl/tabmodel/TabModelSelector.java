package com.braranor.sumebrowser.core.impl.tabmodel;

import android.content.Context;
import android.content.SharedPreferences;

import com.braranor.sumebrowser.core.BrowserCore;
import com.braranor.sumebrowser.core.impl.tab.Tab;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The normal and the incognito TabModel of the browser screen, which of them is current, and the
 * web pages of the normal tabs kept across a restart (SharedPreferences "tab_state") to be
 * reopened when the user asks. The newest selector is BrowserCore's tab manager.
 */
public class TabModelSelector implements TabModel2 {
    private final Context mContext;
    private final List<TabModelObserver> mObservers = new CopyOnWriteArrayList<>();
    private final TabModel mNormalModel = new TabModel(this, false);
    private final TabModel mIncognitoModel = new TabModel(this, true);
    private final SharedPreferences mState;
    private boolean mIncognitoSelected;
    private List<String> mRestoreUrls = new ArrayList<>();
    private int mRestoreIndex;

    public TabModelSelector(Context context) {
        mContext = context;
        mState = context.getSharedPreferences("tab_state", Context.MODE_PRIVATE);
        BrowserCore.getInstance().setTabManager(this);
    }

    Context getContext() {
        return mContext;
    }

    List<TabModelObserver> getObservers() {
        return mObservers;
    }

    public void addObserver(TabModelObserver observer) {
        mObservers.add(observer);
    }

    public void removeObserver(TabModelObserver observer) {
        mObservers.remove(observer);
    }

    public TabModel getModel(boolean incognito) {
        return incognito ? mIncognitoModel : mNormalModel;
    }

    public TabModel getTabModel(boolean incognito) {
        return getModel(incognito);
    }

    @Override
    public TabModel getTabList(boolean incognito) {
        return getModel(incognito);
    }

    public TabModel getCurrentModel() {
        return getModel(mIncognitoSelected);
    }

    @Override
    public Tab getCurrentTab() {
        TabModel model = getCurrentModel();
        return model.getTabAt(model.index());
    }

    @Override
    public boolean isIncognitoSelected() {
        return mIncognitoSelected;
    }

    public void selectModel(boolean incognito) {
        if (incognito == mIncognitoSelected) {
            return;
        }
        TabModel oldModel = getCurrentModel();
        mIncognitoSelected = incognito;
        for (TabModelObserver observer : mObservers) {
            observer.onTabModelSwitched(oldModel, getCurrentModel());
        }
        for (TabModelObserver observer : mObservers) {
            observer.onTabSelected(getCurrentTab());
        }
    }

    public boolean closeTab(Tab tab) {
        return getModel(tab.isIncognito()).closeTab(tab);
    }

    /**
     * Keeps the web pages of the normal tabs and which of them is current.
     */
    public void saveState() {
        JSONArray urls = new JSONArray();
        int index = 0;
        for (int i = 0; i < mNormalModel.getCount(); i++) {
            Tab tab = mNormalModel.getTabAt(i);
            if (!tab.isNativePage()) {
                if (i == mNormalModel.index()) {
                    index = urls.length();
                }
                urls.put(tab.getUrl());
            }
        }
        mState.edit().putString("urls", urls.toString()).putInt("index", index).apply();
    }

    /**
     * Forgets the kept tabs, after a normal exit.
     */
    public void clearState() {
        mState.edit().clear().apply();
    }

    /**
     * Reads the kept tabs, before later saves replace them.
     */
    public void prepareRestore() {
        mRestoreUrls = new ArrayList<>();
        try {
            JSONArray urls = new JSONArray(mState.getString("urls", "[]"));
            for (int i = 0; i < urls.length(); i++) {
                mRestoreUrls.add(urls.getString(i));
            }
        } catch (JSONException e) {
            mRestoreUrls.clear();
        }
        mRestoreIndex = mState.getInt("index", 0);
    }

    public boolean hasRestorableTabs() {
        return !mRestoreUrls.isEmpty();
    }

    /**
     * Closes the normal tabs open now, which the restored ones replace.
     */
    public void clearRestoreTabs() {
        for (int i = mNormalModel.getCount() - 1; i >= 0; i--) {
            mNormalModel.closeTab(mNormalModel.getTabAt(i));
        }
    }

    /**
     * With true, reopens the kept tabs in the normal model and selects the one that was current;
     * either way they are offered only once.
     */
    public void setRestoreFlag(boolean restore) {
        if (restore) {
            int first = mNormalModel.getCount();
            for (String url : mRestoreUrls) {
                mNormalModel.addTab(url, TabModel.TabLaunchType.FROM_RESTORE);
            }
            mNormalModel.setIndex(first + mRestoreIndex);
        }
        mRestoreUrls = new ArrayList<>();
    }

    /**
     * Releases every tab, when the browser screen goes away.
     */
    public void destroy() {
        for (TabModel model : new TabModel[]{mNormalModel, mIncognitoModel}) {
            for (int i = model.getCount() - 1; i >= 0; i--) {
                model.getTabAt(i).destroy();
            }
        }
    }
}
