package com.braranor.homeview.customlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The news panel's frame: the same touch hand-off as ScrollInterceptFrameLayout.
 */
public class TableInterceptFrameLayout extends ScrollInterceptFrameLayout {

    public TableInterceptFrameLayout(Context context) {
        super(context);
    }

    public TableInterceptFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
