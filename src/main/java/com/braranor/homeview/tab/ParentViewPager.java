package com.braranor.homeview.tab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The news tabs' pager. While the news pages may not scroll sideways (the panel is not at the
 * top), a sideways drag always turns the tab, even over a page that could scroll itself.
 */
public class ParentViewPager extends ViewPager {
    private boolean mCanScrollCellTickView = true;

    public ParentViewPager(Context context) {
        super(context);
    }

    public ParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScrollCellTickView(boolean canScroll) {
        mCanScrollCellTickView = canScroll;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return mCanScrollCellTickView && super.canScroll(v, checkV, dx, x, y);
    }
}
