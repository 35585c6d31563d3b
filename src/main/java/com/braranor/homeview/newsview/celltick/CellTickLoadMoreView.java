package com.braranor.homeview.newsview.celltick;

import com.braranor.homeview.R;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * The news list's footer: loading, a failed page (a tap asks again) or the end of the news.
 */
public class CellTickLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.news_load_more_layout;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
