/*
 * Holds one SQLite helper shared by the search-history and offline managers. The private
 * constructor builds all three together, and they are handed out through a synchronized singleton.
 */
package com.braranor.sdata.configmanager;

import android.content.Context;

/**
 * The app's own records in SQLite: search history and offline pages. init(context) must run once
 * before getInstance(); the app's start (BrowserApplication) does it.
 */
public class SDataBaseCenter {
    private static SDataBaseCenter sInstance;

    private final Context mContext;
    private final SearchHistoryManager mSearchHistoryManager;
    private final OfflineConfigManager mOfflineConfigManager;

    private SDataBaseCenter(Context context) {
        mContext = context;
        SDataBaseHelper helper = new SDataBaseHelper(context);
        mSearchHistoryManager = new SearchHistoryManager(helper);
        mOfflineConfigManager = new OfflineConfigManager(helper);
    }

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        // Comparing with the application context turns repeat calls, such as the one in
        // DataConfCenter.getInstance, into no-ops. Only a different application context rebuilds
        // the helper and both managers.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new SDataBaseCenter(app);
        }
    }

    public static synchronized SDataBaseCenter getInstance() {
        // Returns null until init has run.
        return sInstance;
    }

    public SearchHistoryManager getSearchHistoryManager() {
        return mSearchHistoryManager;
    }

    public OfflineConfigManager getOfflineConfigManager() {
        return mOfflineConfigManager;
    }
}
