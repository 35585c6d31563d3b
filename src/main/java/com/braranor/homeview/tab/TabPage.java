package com.braranor.homeview.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.SslErrorHandler;

import com.braranor.commontools.utils.BrowserUtils;
import com.braranor.homeview.newsview.INewsViewProvider;
import com.braranor.sumebrowser.core.apis.OnTouchEventListener;
import com.braranor.sumebrowser.core.impl.KWebView;

/**
 * Web page shown as a news tab; links tapped by the user open in the browser.
 */
public class TabPage extends KWebView implements INewsViewProvider {

    /**
     * Makes initialize do its setup and first load only once per instance, however often the page
     * is selected.
     */
    private boolean loaded;

    private TabItem tabItem;

    private GestureDetector gestureDetector;

    private boolean singleTapped;

    public TabPage(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new TapListener());
    }

    @Override
    public void refreshView() {
        reloadPage();
    }

    /**
     * Always non-empty, so a single web tab never makes the tab strip count as empty.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void initialize() {
        // Called on every page selection; only the first call does any work.
        if (!loaded) {
            setEnableAdblock(false);
            super.initialize();
            initObserver();
            // route touch events to the gesture detector to detect taps
            setOnTouchEventListener(new OnTouchEventListener() {
                @Override
                public boolean onTouchEvent(MotionEvent e) {
                    return gestureDetector.onTouchEvent(e);
                }
            });
            // With no tab item nothing is loaded, yet loaded still becomes true. A tab item set
            // afterwards is then not loaded by initialize.
            if (tabItem != null) {
                loadPage(tabItem.getUrl());
            }
            loaded = true;
        }
    }

    public void setTabItem(TabItem tabItem) {
        this.tabItem = tabItem;
    }

    private void initObserver() {
        setObserver(new KWebView.Observer() {
            @Override
            public boolean onReceivedSslError(SslErrorHandler handler, SslError error) {
                return false;
            }

            @Override
            public void onPageStarted(String url) {

            }

            @Override
            public boolean onReceivedError(int errorCode) {
                return false;
            }

            @Override
            public void onProgressChanged(int progress) {

            }

            @Override
            public void onPageFinished(String url) {

            }

            @Override
            public void onReceivedTitle(String title) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(String url, boolean resultTriggeredByUser) {
                // A navigation that follows a tap opens in the browser and returns true. The flag
                // is cleared, so one tap sends out only one navigation; one the page starts by
                // itself (no gesture) stays in the tab even after a tap elsewhere.
                boolean overrideLoading = resultTriggeredByUser;
                if (singleTapped && resultTriggeredByUser) {
                    // 手动出发的导航, 取消当前触摸事件
                    singleTapped = false;
                    BrowserUtils.openUrl(getContext(), url, false, false);
                    overrideLoading = true;
                }
                return overrideLoading;
            }

            @Override
            public void onReceivedIcon(Bitmap favicon) {

            }
        });
    }

    /**
     * Only flags the tap and keeps the base return value.
     */
    private class TapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            singleTapped = true;
            return super.onSingleTapUp(event);
        }
    }
}
