package com.braranor.sumebrowser.core.impl.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;

import com.braranor.commontools.utils.CacheUtils;
import com.braranor.commontools.utils.ThirdUrlHandler;
import com.braranor.commontools.utils.URLUtils;
import com.braranor.sdata.configcenter.DataConfCenter;
import com.braranor.sumebrowser.core.BrowserCore;
import com.braranor.sumebrowser.core.apis.ResultCallback;
import com.braranor.sumebrowser.core.db.BrowserDBService;
import com.braranor.sumebrowser.core.impl.KWebView;
import com.braranor.sumebrowser.core.impl.SearchUrlParams;
import com.braranor.sumebrowser.core.impl.nativepage.NativePageUtils;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModel;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelObserver;

import java.util.List;

/**
 * A browser tab: web pages in its own KWebView, made on the first web load, or the shared native
 * new-tab page (ume://newtab/) laid over them. Back from web pages opened from the native page
 * returns to it.
 */
public class Tab {
    private static int sNextId;

    private final int mId = sNextId++;
    private final Context mContext;
    private final boolean mIncognito;
    private final TabModel.TabLaunchType mLaunchType;
    private final List<TabModelObserver> mObservers;

    private KWebView mWebView;
    private boolean mNativePage = true;
    private boolean mOpenedFromNative;
    private boolean mLoaded;
    /** The native page was opened over the web pages, which are one back step away. */
    private boolean mWebBehind;
    private String mTitle;
    private Bitmap mFavicon;
    private boolean mSuspended;
    private boolean mReleased;

    public Tab(Context context, boolean incognito, TabModel.TabLaunchType launchType,
               List<TabModelObserver> observers) {
        mContext = context;
        mIncognito = incognito;
        mLaunchType = launchType;
        mObservers = observers;
    }

    public int getId() {
        return mId;
    }

    /**
     * Opens url: ume://newtab/ or an empty one shows the native page; a web address without a
     * scheme gets http://.
     */
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url) || NativePageUtils.isNativeUrl(url)) {
            mLoaded = true;
            openHomePage();
            return;
        }
        if (URLUtils.isValidUrl(url)) {
            url = URLUtils.addUrlHeader(url);
        }
        ensureWebView();
        if (mWebView.getUrl() == null) {
            // A tab opened with a web address never showed the native page: back closes it.
            mOpenedFromNative = mNativePage && mLoaded;
        }
        mLoaded = true;
        mTitle = null;
        mFavicon = null;
        mWebView.loadPage(url);
        showWeb();
    }

    /**
     * Loads the default search engine's results for the keyword.
     */
    public void search(SearchUrlParams params) {
        loadUrl(DataConfCenter.getInstance(mContext).getSearchDataManager().getSearchUrl(params.getKeyword()));
    }

    public String getUrl() {
        if (mNativePage || mWebView == null) {
            return NativePageUtils.NATIVE_URL;
        }
        String url = mWebView.getUrl();
        return url != null ? url : NativePageUtils.NATIVE_URL;
    }

    public String getOriginalUrl() {
        String url = mNativePage || mWebView == null ? null : mWebView.getOriginalUrl();
        return url != null ? url : getUrl();
    }

    public String getTitle() {
        if (mNativePage || mWebView == null) {
            return NativePageUtils.getTitle();
        }
        if (!TextUtils.isEmpty(mTitle)) {
            return mTitle;
        }
        String title = mWebView.getTitle();
        return !TextUtils.isEmpty(title) ? title : getUrl();
    }

    public Bitmap getFavicon() {
        if (mNativePage || mWebView == null) {
            return null;
        }
        return mFavicon != null ? mFavicon : mWebView.getFavicon();
    }

    public boolean isHomePage() {
        return mNativePage;
    }

    public boolean isNativePage() {
        return mNativePage;
    }

    /**
     * Shows the native page over the web pages, which stay one back step away.
     */
    public void openHomePage() {
        if (!mNativePage) {
            mNativePage = true;
            mWebBehind = true;
            notifyContentChanged();
        }
    }

    public void reload() {
        if (!mNativePage && mWebView != null) {
            mWebView.reloadPage();
        }
    }

    public boolean canGoBack() {
        if (mWebView == null) {
            return false;
        }
        if (mNativePage) {
            return mWebBehind && mWebView.getUrl() != null;
        }
        return mWebView.canGoBack() || mOpenedFromNative;
    }

    public void goBack() {
        if (mWebView == null) {
            return;
        }
        if (mNativePage) {
            showWeb();
        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (mOpenedFromNative) {
            openHomePage();
            mWebBehind = false;
        }
    }

    /**
     * Tabs opened from a link or another app close on back, returning to where they came from.
     */
    public boolean isClosable() {
        return mLaunchType == TabModel.TabLaunchType.FROM_LINK
                || mLaunchType == TabModel.TabLaunchType.FROM_EXTERNAL_APP;
    }

    public boolean isIncognito() {
        return mIncognito;
    }

    /**
     * Between pauseRendering and resumeRendering.
     */
    public boolean isSuspended() {
        return mSuspended;
    }

    public boolean isWebViewReleased() {
        return mReleased;
    }

    public void pauseRendering() {
        mSuspended = true;
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    public void resumeRendering() {
        mSuspended = false;
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    /**
     * Stops the timers, and so media, of the pages; the WebView pauses them for the whole app.
     */
    public void pauseMedia() {
        if (mWebView != null) {
            mWebView.pauseTimers();
        }
    }

    public void resumeMedia() {
        if (mWebView != null) {
            mWebView.resumeTimers();
        }
    }

    /**
     * The view to show: the native page's or the KWebView.
     */
    public View getContentView() {
        return mNativePage ? NativePageUtils.getView() : mWebView;
    }

    public KWebView getWebView() {
        return mWebView;
    }

    /**
     * Saves the web page as a web archive at path (a name of its own in the folder path when
     * autoname); the callback gets the file's name, or null when nothing was saved.
     */
    public void savePage(String path, boolean autoname, final ResultCallback<String> callback) {
        if (mNativePage || mWebView == null) {
            callback.onResult(null);
            return;
        }
        mWebView.saveWebArchive(path, autoname, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                callback.onResult(value);
            }
        });
    }

    /**
     * Drops the page's form entries and loads it again, after cookies, passwords and form data
     * were cleared.
     */
    public void reset() {
        if (mWebView != null) {
            mWebView.clearFormData();
            mWebView.reloadPage();
        }
    }

    public void destroy() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        mReleased = true;
    }

    private void ensureWebView() {
        if (mWebView == null) {
            mWebView = new KWebView(mContext);
            // The ad blocker screen's switch.
            mWebView.setEnableAdblock(CacheUtils.getBoolean(mContext, "setting_adblock", true));
            mWebView.initialize();
            mWebView.setObserver(new WebObserver());
            mReleased = false;
        }
    }

    private void showWeb() {
        if (mNativePage) {
            mNativePage = false;
            notifyContentChanged();
        }
    }

    private void notifyContentChanged() {
        for (TabModelObserver observer : mObservers) {
            observer.onContentChanged(this);
        }
    }

    private class WebObserver implements KWebView.Observer {
        @Override
        public boolean onReceivedSslError(SslErrorHandler handler, SslError error) {
            return false;
        }

        @Override
        public void onPageStarted(String url) {
            // The switch, flipped since the last page, holds from this page on.
            mWebView.setEnableAdblock(CacheUtils.getBoolean(mContext, "setting_adblock", true));
            for (TabModelObserver observer : mObservers) {
                observer.onPageStarted(Tab.this, url);
            }
        }

        @Override
        public boolean onReceivedError(int errorCode) {
            return false;
        }

        @Override
        public void onProgressChanged(int progress) {
            for (TabModelObserver observer : mObservers) {
                observer.onProgressChanged(Tab.this, progress);
            }
        }

        /**
         * Records the page in the history, except in incognito tabs and the incognito mode.
         */
        @Override
        public void onPageFinished(String url) {
            if (!mIncognito && !BrowserCore.getInstance().getSettings().isNightMode()
                    && URLUtils.isHttpOrHttpsUrl(url)) {
                BrowserDBService.getInstance().addHistory(url, getTitle());
            }
            for (TabModelObserver observer : mObservers) {
                observer.onPageFinished(Tab.this, url);
            }
        }

        @Override
        public void onReceivedTitle(String title) {
            mTitle = title;
        }

        /**
         * Web pages load in the tab; other schemes go to the app that takes them.
         */
        @Override
        public boolean shouldOverrideUrlLoading(String url, boolean resultTriggeredByUser) {
            return !URLUtils.isHttpOrHttpsUrl(url) && ThirdUrlHandler.handleThirdApplication(mContext, url);
        }

        @Override
        public void onReceivedIcon(Bitmap favicon) {
            mFavicon = favicon;
        }
    }
}
