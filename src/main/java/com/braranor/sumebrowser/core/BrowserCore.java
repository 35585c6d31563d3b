package com.braranor.sumebrowser.core;

import android.content.Context;

import com.braranor.commontools.identity.Identity;
import com.braranor.sumebrowser.core.apis.BrowserDataCleaner;
import com.braranor.sumebrowser.core.impl.DataCleaner;
import com.braranor.sumebrowser.core.impl.ISettingsModel;
import com.braranor.sumebrowser.core.impl.SettingsModel;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;

/**
 * The browser engine's entry: the settings, the data cleaner and the tabs of the browser screen.
 * The application sets it up once with init.
 */
public class BrowserCore {
    private static final BrowserCore sInstance = new BrowserCore();

    private Context mContext;
    private ISettingsModel mSettings;
    private BrowserDataCleaner mDataCleaner;
    private TabModelSelector mTabManager;
    private final Config mConfig = new Config();

    public static BrowserCore getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        mSettings = new SettingsModel(mContext);
        mDataCleaner = new DataCleaner(mContext);
        mTabManager = null;
        Identity.getInstance().init(mContext, null);
    }

    public Context getContext() {
        return mContext;
    }

    public ISettingsModel getSettings() {
        return mSettings;
    }

    public ISettingsModel getBrowserSettings() {
        return mSettings;
    }

    public ISettingsModel getSettingsModel() {
        return mSettings;
    }

    public BrowserDataCleaner getDataCleaner() {
        return mDataCleaner;
    }

    /**
     * The cookie half of the data cleaner.
     */
    public BrowserDataCleaner getCookieManager() {
        return mDataCleaner;
    }

    /**
     * The tab-model selector of the browser screen, null before the screen made one.
     */
    public TabModelSelector getTabManager() {
        return mTabManager;
    }

    public void setTabManager(TabModelSelector tabManager) {
        mTabManager = tabManager;
    }

    public Config getConfig() {
        return mConfig;
    }

    /**
     * What the build was made for.
     */
    public static class Config {
        /**
         * The channel id (Identity's cid) that content partners know the app by.
         */
        public String getSourceId() {
            return Identity.getInstance().getCid();
        }
    }
}
