package com.braranor.sumebrowser.core.impl;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.braranor.sumebrowser.core.apis.BrowserDataCleaner;
import com.braranor.sumebrowser.core.db.BrowserDBService;

/**
 * BrowserDataCleaner over the WebView's stores and the browser database. Runs on the main thread.
 */
public class DataCleaner implements BrowserDataCleaner {
    private final Context mContext;

    public DataCleaner(Context context) {
        mContext = context;
    }

    @Override
    public void clearHistory() {
        BrowserDBService.getInstance().deleteAllHistory();
    }

    /**
     * The WebView cache is shared by all views of the app, so one short-lived view clears it.
     */
    @Override
    public void clearCache() {
        WebView webView = new WebView(mContext);
        webView.clearCache(true);
        webView.destroy();
    }

    @Override
    public void clearLocation() {
        GeolocationPermissions.getInstance().clearAll();
    }

    @Override
    public void clearPasswords() {
        WebViewDatabase.getInstance(mContext).clearHttpAuthUsernamePassword();
    }

    @Override
    public void clearFormData() {
        WebViewDatabase.getInstance(mContext).clearFormData();
    }

    @Override
    public void clearCookies() {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
