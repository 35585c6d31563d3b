package com.braranor.sumebrowser.ui.toolbar;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.braranor.sumebrowser.core.impl.tab.Tab;

/**
 * Told by the ToolbarManager when another tab becomes current; the base closes the soft keyboard
 * that the previous page had open.
 */
public class ToolbarObserver {
    private final Context mContext;
    private final View mRootView;

    public ToolbarObserver(Context context, View rootView) {
        mContext = context;
        mRootView = rootView;
    }

    public void onTabSelected(Tab tab) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && mRootView != null) {
            imm.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);
        }
    }
}
