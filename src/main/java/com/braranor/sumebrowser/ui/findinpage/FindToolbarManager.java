/*
 * Find-in-page for the current tab's WebView. showToolbar inflates the bar once, makes this object
 * the WebView's FindListener and clears the query. Typing reaches findAllAsync through
 * afterTextChanged, and results come back through onFindResultReceived into the status text. The
 * next, previous and close buttons go through onClick. hideToolbar unbinds the WebView and clears
 * its highlights, and every tab selection calls it, so the bar never stays bound to a tab that is
 * no longer current.
 */
package com.braranor.sumebrowser.ui.findinpage;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braranor.browser.oemtn.R;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelObserver;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;

/**
 * Find in page: a bar over the toolbar that finds the typed text in the current web page, shows
 * "match/count" and steps to the next and previous match; it closes with its close button or when
 * another tab becomes current.
 */
public class FindToolbarManager implements WebView.FindListener, TextWatcher, View.OnClickListener {
    private final Activity mActivity;
    private final TabModelSelector mSelector;
    private final ViewGroup mContainer;
    /**
     * Created on the first showToolbar and reused afterwards; null until then, which hideToolbar
     * checks before anything else.
     */
    private View mBar;
    private EditText mQuery;
    private TextView mStatus;
    /**
     * Set while the bar is visible and null after hideToolbar, so afterTextChanged ignores text
     * changes while nothing is bound.
     */
    private WebView mWebView;

    /**
     * The bar goes into container, or into the activity's content view when it is null.
     */
    public FindToolbarManager(Activity activity, TabModelSelector selector, ViewGroup container) {
        mActivity = activity;
        mSelector = selector;
        mContainer = container;
        // Any tab change closes the bar, because its WebView and find listener belong to the tab
        // that was current.
        selector.addObserver(new TabModelObserver() {
            @Override
            public void onTabSelected(Tab tab) {
                hideToolbar();
            }
        });
    }

    /**
     * Opens the bar for the current tab's web page; the new-tab page has nothing to find.
     */
    public void showToolbar() {
        Tab tab = mSelector.getCurrentTab();
        if (tab == null || tab.isNativePage() || tab.getWebView() == null) {
            return;
        }
        if (mBar == null) {
            ViewGroup parent = mContainer != null ? mContainer : (ViewGroup) mActivity.findViewById(android.R.id.content);
            mBar = LayoutInflater.from(mActivity).inflate(R.layout.find_toolbar, parent, false);
            // Pinned to the top with the toolbar's height, so the bar covers the toolbar rather
            // than the page.
            parent.addView(mBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    mActivity.getResources().getDimensionPixelSize(R.dimen.toolbar_height), Gravity.TOP));
            mQuery = (EditText) mBar.findViewById(R.id.find_query);
            mStatus = (TextView) mBar.findViewById(R.id.find_status);
            mQuery.addTextChangedListener(this);
            mBar.findViewById(R.id.find_next).setOnClickListener(this);
            mBar.findViewById(R.id.find_prev).setOnClickListener(this);
            mBar.findViewById(R.id.find_close).setOnClickListener(this);
        }
        // Rebound on every show, since the current tab's WebView may differ from the one searched
        // last time.
        mWebView = tab.getWebView();
        mWebView.setFindListener(this);
        mQuery.setText("");
        mStatus.setText("");
        mBar.setVisibility(View.VISIBLE);
        mQuery.requestFocus();
        inputMethodManager().showSoftInput(mQuery, 0);
    }

    public void hideToolbar() {
        if (mBar == null || mBar.getVisibility() != View.VISIBLE) {
            return;
        }
        mBar.setVisibility(View.GONE);
        inputMethodManager().hideSoftInputFromWindow(mQuery.getWindowToken(), 0);
        // Matches are cleared and the listener removed before the reference is dropped, so no
        // highlight stays on the page and no late result reaches the bar.
        mWebView.clearMatches();
        mWebView.setFindListener(null);
        mWebView = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.find_close) {
            hideToolbar();
        } else if (mQuery.length() > 0) {
            // findNext(true) steps forward and findNext(false) steps backward; with an empty query
            // there is nothing to step through.
            mWebView.findNext(id == R.id.find_next);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mWebView == null) {
            return;
        }
        // An emptied query clears the highlights at once instead of searching for the empty
        // string.
        if (s.length() == 0) {
            mWebView.clearMatches();
            mStatus.setText("");
        } else {
            mWebView.findAllAsync(s.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        // A result can arrive after the query was emptied; the length check keeps the status blank
        // then.
        if (mStatus != null && mQuery.length() > 0) {
            // activeMatchOrdinal is zero-based: the third of five matches arrives as 2 and shows
            // as 3/5.
            mStatus.setText(numberOfMatches == 0 ? "0/0" : (activeMatchOrdinal + 1) + "/" + numberOfMatches);
        }
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
