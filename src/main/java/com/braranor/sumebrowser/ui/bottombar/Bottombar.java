/*
 * Keeps the bar's buttons in step with the selector's current tab. Setup and every click call
 * updateState, which on the home page first asks the listener to push home mode and top through
 * setHomeMode and setTop. refreshButtons then sets which buttons are enabled, swaps forward and
 * refresh, and shows the tab count. The two flags change only through those setters and collapse.
 */
package com.braranor.sumebrowser.ui.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braranor.browser.oemtn.R;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;

/**
 * The bottom bar: back, forward, home, the tab switcher with the tab count and the menu. On the
 * home page with its news panel at the top (home mode), back and home bring the home page back
 * down, and refresh (the news) takes forward's place.
 */
public class Bottombar extends FrameLayout implements View.OnClickListener {

    public interface BottombarListener {
        void onGoHome();

        boolean isHomePanelCollapsed();

        /**
         * The bar asks for setHomeMode and setTop to follow the home page's panel.
         */
        void onUpdateHomeMode();

        void onExpandHomePanel();

        void onTabSwitcherClick();

        void onMenuClick();

        void onRefreshClick();
    }

    private final View mBack;
    private final View mForward;
    private final View mRefresh;
    private final View mHome;
    private final TextView mTabs;
    private TabModelSelector mSelector;
    private BottombarListener mListener;
    /**
     * Set from the listener; while the home page is current it keeps back enabled and shows home
     * as selected.
     */
    private boolean mHomeMode;
    /**
     * While the home page is current, refresh takes forward's place.
     */
    private boolean mTop;

    public Bottombar(Context context) {
        this(context, null);
    }

    public Bottombar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.bottombar_view, this);
        mBack = findViewById(R.id.bottombar_back);
        mForward = findViewById(R.id.bottombar_forward);
        mRefresh = findViewById(R.id.bottombar_refresh);
        mHome = findViewById(R.id.bottombar_home);
        mTabs = (TextView) findViewById(R.id.bottombar_tabs);
        for (View button : new View[]{mBack, mForward, mRefresh, mHome, mTabs, findViewById(R.id.bottombar_menu)}) {
            button.setOnClickListener(this);
        }
    }

    public void setup(TabModelSelector selector, BottombarListener listener) {
        mSelector = selector;
        mListener = listener;
        // Draws the bar from the state at hookup; before this, updateState and refreshButtons do
        // nothing.
        updateState();
    }

    /**
     * Follows the current tab: its page, its history and the tab count. Nothing before setup.
     */
    public void updateState() {
        if (mSelector == null) {
            return;
        }
        Tab tab = mSelector.getCurrentTab();
        if (tab != null && tab.isHomePage()) {
            // The listener answers through setHomeMode and setTop, each of which redraws; the
            // refreshButtons call below covers every other page.
            mListener.onUpdateHomeMode();
        }
        refreshButtons();
    }

    public void setHomeMode(boolean homeMode) {
        mHomeMode = homeMode;
        refreshButtons();
    }

    public void setTop(boolean top) {
        mTop = top;
        refreshButtons();
    }

    /**
     * Brings the home page's panel back down and leaves home mode.
     */
    public void collapse() {
        // The listener lowers the panel, and the flags are reset here rather than waiting for the
        // listener to call the setters.
        mListener.onExpandHomePanel();
        mHomeMode = false;
        mTop = false;
        refreshButtons();
    }

    private void refreshButtons() {
        if (mSelector == null) {
            return;
        }
        Tab tab = mSelector.getCurrentTab();
        boolean onHome = tab != null && tab.isHomePage();
        WebView webView = tab == null ? null : tab.getWebView();
        // On the home page in home mode, back stays enabled even with no history, so it can be
        // pressed to bring the panel down; on other pages it follows canGoBack.
        mBack.setEnabled(tab != null && (tab.canGoBack() || (onHome && mHomeMode)));
        // Forward is never enabled on the home page, and it checks the tab's WebView, which can be
        // null.
        mForward.setEnabled(!onHome && webView != null && webView.canGoForward());
        // Forward and refresh share one slot: exactly one of them is visible, and refresh only
        // when the home page is current and mTop is set.
        mForward.setVisibility(onHome && mTop ? GONE : VISIBLE);
        mRefresh.setVisibility(onHome && mTop ? VISIBLE : GONE);
        mHome.setSelected(onHome && mHomeMode);
        // Counts only the current model's tabs, so switching to incognito shows the incognito
        // count.
        mTabs.setText(String.valueOf(mSelector.getCurrentModel().getCount()));
    }

    @Override
    public void onClick(View v) {
        Tab tab = mSelector.getCurrentTab();
        // Read from the listener rather than mHomeMode, so the click follows the panel's state as
        // the listener reports it, not the cached flags.
        boolean panelUp = tab != null && tab.isHomePage() && mListener.isHomePanelCollapsed();
        if (v == mBack) {
            if (panelUp) {
                collapse();
            } else if (tab != null && tab.canGoBack()) {
                tab.goBack();
            }
        } else if (v == mForward) {
            if (tab != null && tab.getWebView() != null && tab.getWebView().canGoForward()) {
                tab.getWebView().goForward();
            }
        } else if (v == mHome) {
            if (panelUp) {
                collapse();
            } else if (tab != null) {
                tab.openHomePage();
                mListener.onGoHome();
            }
        } else if (v == mTabs) {
            mListener.onTabSwitcherClick();
        } else if (v == mRefresh) {
            mListener.onRefreshClick();
        } else {
            // Any other view is the menu button, the only remaining view the constructor gave this
            // listener.
            mListener.onMenuClick();
        }
        // Redraws after every click, because back, forward and home change the history and the
        // current page.
        updateState();
    }
}
