package com.braranor.sumebrowser.ui.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braranor.browser.oemtn.R;
import com.braranor.sumebrowser.core.impl.tab.Tab;

/**
 * The address bar: the current page's title (its URL while it has none), a tap opens the search
 * input; the loading progress, the tab switcher with the tab count, the app menu button with the
 * update badge, and the sniffer's video icon (R.id.sniffer_video_download).
 */
public class Toolbar extends FrameLayout {
    private final TextView mUrlView;
    private final TextView mTabCountView;
    private final View mMenuButton;
    private final View mUpdateBadge;
    private final ProgressBar mProgressBar;

    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.toolbar_view, this);
        mUrlView = (TextView) findViewById(R.id.toolbar_url);
        mTabCountView = (TextView) findViewById(R.id.toolbar_tab_count);
        mMenuButton = findViewById(R.id.toolbar_menu);
        mUpdateBadge = findViewById(R.id.toolbar_update_badge);
        mProgressBar = (ProgressBar) findViewById(R.id.toolbar_progress);
    }

    public void setClickListeners(OnClickListener tabSwitcher, OnClickListener search, OnClickListener menu) {
        mTabCountView.setOnClickListener(tabSwitcher);
        mUrlView.setOnClickListener(search);
        mMenuButton.setOnClickListener(menu);
    }

    /**
     * The tab's title or URL; empty, so the hint shows, for the new-tab page or no tab.
     */
    public void updateTab(Tab tab) {
        mUrlView.setText(tab == null || tab.isNativePage() ? "" : tab.getTitle());
    }

    public void setTabCount(int count) {
        mTabCountView.setText(String.valueOf(count));
    }

    /**
     * Shows the bar while the page loads (0 to 99).
     */
    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
        mProgressBar.setVisibility(progress > 0 && progress < 100 ? VISIBLE : GONE);
    }

    public void showUpdateBadge() {
        mUpdateBadge.setVisibility(VISIBLE);
    }

    public void hideUpdateBadge() {
        mUpdateBadge.setVisibility(GONE);
    }
}
