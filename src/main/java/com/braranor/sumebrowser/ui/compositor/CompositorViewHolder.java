/*
 * Keeps at most one content view, the current tab's, in step with the selector through a
 * TabModelObserver. A selection shows the new tab, a content change redraws only for the current
 * tab, and closing the tab whose WebView is shown empties the area. showContent detaches a view
 * from any old parent before adding it, and it gives each WebView the download hand-off. Padding
 * equal to the controls' offsets keeps the page clear of the bars laid over it.
 */
package com.braranor.sumebrowser.ui.compositor;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.braranor.download.DownloadManager;
import com.braranor.download.dao.EDownloadInfo;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelObserver;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;
import com.braranor.sumebrowser.ui.bottombar.Bottombar;
import com.braranor.sumebrowser.ui.fullscreen.FullscreenManager;
import com.braranor.sumebrowser.ui.toolbar.Toolbar;

/**
 * The page area: shows the current tab's content view (its web page or the new-tab page) below
 * the toolbar and above the bottom bar, which are laid over it, and hands the files a page
 * offers to the DownloadManager.
 */
public class CompositorViewHolder extends FrameLayout implements FullscreenManager.FullscreenListener {
    private TabModelSelector mSelector;
    private FullscreenManager mFullscreenManager;
    private View mContentView;

    /**
     * Registered in initialize and removed in destroy; in between, every tab event that matters
     * reaches showContent.
     */
    private final TabModelObserver mTabObserver = new TabModelObserver() {
        @Override
        public void onTabSelected(Tab tab) {
            showContent(tab);
        }

        @Override
        public void onContentChanged(Tab tab) {
            if (tab == mSelector.getCurrentTab()) {
                showContent(tab);
            }
        }

        @Override
        public void onTabClosed(Tab tab) {
            // Empties the area only when the closed tab's WebView is the view shown; closing any
            // other tab leaves the page alone.
            if (mContentView != null && mContentView == tab.getWebView()) {
                showContent(null);
            }
        }
    };

    private final DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            // Only the url and the mime type are copied into the request; the other callback
            // values are not used.
            EDownloadInfo info = new EDownloadInfo();
            info.setUrl(url);
            info.setMime_type(mimetype);
            DownloadManager.getInstance().startDownload(getContext(), info);
        }
    };

    public CompositorViewHolder(Context context) {
        this(context, null);
    }

    public CompositorViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The heights are dimension resource ids: the space the toolbar and the bottom bar cover.
     */
    public void initialize(Activity activity, TabModelSelector selector, Toolbar toolbar, Bottombar bottombar,
                           int toolbarHeightRes, int bottombarHeightRes) {
        mSelector = selector;
        // Starts with the full bar heights as padding, so the page sits between the bars before
        // any FullscreenManager reports offsets.
        onControlsOffsetChanged(getResources().getDimensionPixelSize(toolbarHeightRes),
                getResources().getDimensionPixelSize(bottombarHeightRes));
        selector.addObserver(mTabObserver);
        // Shows the tab that is current at hookup, because the observer only hears about later
        // changes.
        showContent(selector.getCurrentTab());
    }

    /**
     * From now on the page takes the space the controls leave.
     */
    public void setFullscreenManager(FullscreenManager fullscreenManager) {
        mFullscreenManager = fullscreenManager;
        // From here on, onControlsOffsetChanged replaces the initial padding whenever the bars
        // move.
        fullscreenManager.addListener(this);
    }

    @Override
    public void onControlsOffsetChanged(int top, int bottom) {
        // The child fills the padded area, so top and bottom are the pixels kept free for the
        // bars; for example, offsets 56 and 48 leave the page the height minus 104.
        setPadding(0, top, 0, bottom);
    }

    public void destroy() {
        mSelector.removeObserver(mTabObserver);
        if (mFullscreenManager != null) {
            mFullscreenManager.removeListener(this);
        }
        // Removes the shown view so it is not left attached after the holder goes away.
        showContent(null);
    }

    private void showContent(Tab tab) {
        View view = tab == null ? null : tab.getContentView();
        // Skips work only when the same view is already attached here; a view that another parent
        // took is added again.
        if (view == mContentView && (view == null || view.getParent() == this)) {
            return;
        }
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = view;
        if (view == null) {
            return;
        }
        // A view can have only one parent, and addView throws if the view is still attached
        // elsewhere.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view instanceof WebView) {
            ((WebView) view).setDownloadListener(mDownloadListener);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
