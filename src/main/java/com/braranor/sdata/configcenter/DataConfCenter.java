package com.braranor.sdata.configcenter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.braranor.commontools.utils.CacheUtils;
import com.braranor.sdata.configmanager.SDataBaseCenter;
import com.braranor.sdata.model.OperatorConfigBean;
import com.braranor.sdata.model.SearchEngineBean;

/**
 * Entry to the configuration the app is built with: the operator's settings, the home page data
 * and the search engines.
 */
public class DataConfCenter {
    private static final String KEY_APPLIED_OPER = "sdata_applied_oper";
    private static DataConfCenter sInstance;

    private final Context mContext;
    private final HomeDataManager mHomeDataManager;
    private final SearchDataManager mSearchDataManager;

    private DataConfCenter(Context context) {
        mContext = context;
        mHomeDataManager = new HomeDataManager(context);
        mSearchDataManager = new SearchDataManager(context);
    }

    public static synchronized DataConfCenter getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new DataConfCenter(app);
        }
        SDataBaseCenter.init(app);
        return sInstance;
    }

    /**
     * Loads the operator's configuration. The first time for an operator (the first start, or a
     * build for another one) its home page, start URL and search engine go to the observer and are
     * kept as the originals that the settings restore; a user's later choices are not overwritten
     * on the next starts. The newest release it names is cached every time, then onInitDataAfter
     * follows.
     */
    public void initDataInActivity(String oper, OperatorChangeObserver observer) {
        String key = oper != null ? oper : "";
        mHomeDataManager.setOper(key);
        OperatorConfigBean config = mHomeDataManager.getOperatorConfig();
        if (config != null && !key.equals(CacheUtils.getString(mContext, KEY_APPLIED_OPER, null))) {
            SearchEngineBean engine = config.getSearchEngine();
            String engineName = engine != null ? engine.getName() : null;
            observer.onHomePageChange(config.getHomePage());
            observer.onStartUrlChange(config.getStartUrl());
            observer.onEngineNameChange(engineName);
            CacheUtils.putString(mContext, "original_default_homepage_url", config.getHomePage());
            CacheUtils.putString(mContext, "original_restore_default_search_engine", engineName);
            CacheUtils.putString(mContext, KEY_APPLIED_OPER, key);
        }
        if (config != null && config.getUpdate() != null) {
            // The newest release as UpdateChecker reads it.
            JSONObject update = config.getUpdate();
            CacheUtils.putInt(mContext, "update_version_code", update.getIntValue("versionCode"));
            CacheUtils.putString(mContext, "update_version_name", update.getString("versionName"));
            CacheUtils.putBoolean(mContext, "update_version_toggle", update.getBooleanValue("toggle"));
            CacheUtils.putInt(mContext, "update_version_frequency", update.getIntValue("frequency"));
            CacheUtils.putString(mContext, "update_version_download_url", update.getString("downloadUrl"));
        }
        observer.onInitDataAfter(oper);
    }

    public HomeDataManager getHomeDataManager() {
        return mHomeDataManager;
    }

    public SearchDataManager getSearchDataManager() {
        return mSearchDataManager;
    }
}
