/*
 * Lets the screen hosting the pager freeze it. While the flag is off, both touch hooks return
 * false before the superclass sees the event, so touch starts no drag and changes no page.
 */
package com.braranor.latest;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off: setSwipeEnabled(false) keeps it on its page.
 */
public class IndexViewPager extends ViewPager {
    private boolean mSwipeEnabled = true;

    public IndexViewPager(Context context) {
        super(context);
    }

    public IndexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.mSwipeEnabled = swipeEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so with swiping off the pager neither intercepts nor tracks the
        // gesture, and child views still receive it.
        return mSwipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mSwipeEnabled && super.onTouchEvent(ev);
    }
}
