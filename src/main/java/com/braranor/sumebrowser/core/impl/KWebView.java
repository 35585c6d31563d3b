package com.braranor.sumebrowser.core.impl;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEvent;
import com.braranor.commontools.utils.AssetsUtil;
import com.braranor.sumebrowser.core.BrowserCore;
import com.braranor.sumebrowser.core.apis.OnTouchEventListener;
import com.braranor.sumebrowser.core.db.BrowserDBService;
import com.braranor.sumebrowser.core.impl.sniffer.model.SnifferInfo;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The browser's WebView: takes the settings, reports the page's life to one Observer and posts
 * each video a page loads (bus code 769) while video download is on.
 */
public class KWebView extends WebView {

    /**
     * A true return from the three boolean calls means the observer handled the event.
     */
    public interface Observer {
        boolean onReceivedSslError(SslErrorHandler handler, SslError error);

        void onPageStarted(String url);

        boolean onReceivedError(int errorCode);

        void onProgressChanged(int progress);

        void onPageFinished(String url);

        void onReceivedTitle(String title);

        /**
         * resultTriggeredByUser: the navigation follows a user gesture. True keeps the WebView
         * from loading url.
         */
        boolean shouldOverrideUrlLoading(String url, boolean resultTriggeredByUser);

        void onReceivedIcon(Bitmap favicon);
    }

    private static final String[] VIDEO_TYPES = {".mp4", ".m3u8", ".3gp", ".webm", ".flv", ".mkv", ".mov"};
    /** The ad blocker's hosts (assets/adblock_hosts.txt, one a line), read on first use. */
    private static Set<String> sBlockedHosts;

    private Observer mObserver;
    private OnTouchEventListener mOnTouchEventListener;
    /** Read on the web view's request thread. */
    private volatile boolean mEnableAdblock = true;

    public KWebView(Context context) {
        super(context);
    }

    /**
     * Applies the settings and hooks the page callbacks; call once before the first load.
     */
    public void initialize() {
        BrowserCore.getInstance().getSettings().applyTo(this);
        setWebViewClient(new Client());
        setWebChromeClient(new ChromeClient());
    }

    public void setEnableAdblock(boolean enable) {
        mEnableAdblock = enable;
    }

    public void setObserver(Observer observer) {
        mObserver = observer;
    }

    public void setOnTouchEventListener(OnTouchEventListener listener) {
        mOnTouchEventListener = listener;
    }

    /**
     * The listener sees the event first; the page gets it in any case.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mOnTouchEventListener != null && mOnTouchEventListener.onTouchEvent(event);
        return super.onTouchEvent(event) || handled;
    }

    /**
     * Loads url with the operator's UAProf header when there is one.
     */
    public void loadPage(String url) {
        String profile = BrowserCore.getInstance().getSettings().getUserAgentProfile();
        Map<String, String> headers = TextUtils.isEmpty(profile) ? Collections.<String, String>emptyMap()
                : Collections.singletonMap("x-wap-profile", profile);
        loadUrl(url, headers);
    }

    public void reloadPage() {
        reload();
    }

    /** The view that shows the page: this web view. */
    public View getView() {
        return this;
    }

    /** True while the page is scrolled to its top. */
    public boolean isScrollTop() {
        return getScrollY() == 0;
    }

    /** True when the host of url, or a parent domain of it, is on the block list. */
    private static synchronized boolean isBlocked(Context context, String url) {
        if (sBlockedHosts == null) {
            sBlockedHosts = new HashSet<>(Arrays.asList(
                    AssetsUtil.getStringFromAssetsFile(context, "adblock_hosts.txt").split("\\s+")));
        }
        String host = Uri.parse(url).getHost();
        while (host != null) {
            if (sBlockedHosts.contains(host)) {
                return true;
            }
            int dot = host.indexOf('.');
            host = dot < 0 ? null : host.substring(dot + 1);
        }
        return false;
    }

    private static boolean isVideo(String url) {
        String path = android.net.Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        path = path.toLowerCase(Locale.US);
        for (String type : VIDEO_TYPES) {
            if (path.endsWith(type)) {
                return true;
            }
        }
        return false;
    }

    private class Client extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (mObserver != null) {
                mObserver.onPageStarted(url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mObserver != null) {
                mObserver.onPageFinished(url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return mObserver != null
                    && mObserver.shouldOverrideUrlLoading(request.getUrl().toString(), request.hasGesture());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (mObserver == null || !mObserver.onReceivedSslError(handler, error)) {
                handler.cancel();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (mObserver != null) {
                mObserver.onReceivedError(errorCode);
            }
        }

        /** While blocking is on, a blocked host's request gets an empty response. */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return mEnableAdblock && isBlocked(getContext(), url)
                    ? new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0])) : null;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (isVideo(url) && BrowserCore.getInstance().getSettings().isVideoDownloadEnabled()) {
                AppBus.getInstance().post(new BusEvent(769, new SnifferInfo(url, getTitle(), getUrl())));
            }
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mObserver != null) {
                mObserver.onProgressChanged(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (mObserver != null) {
                mObserver.onReceivedTitle(title);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (mObserver != null) {
                mObserver.onReceivedIcon(icon);
            }
        }

        /**
         * A site gets the location when the app holds the location permission; it is noted so
         * "clear location" can forget it.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            boolean allowed = getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED;
            if (allowed) {
                BrowserDBService.getInstance().addGeolocation(origin);
            }
            callback.invoke(origin, allowed, false);
        }
    }
}
