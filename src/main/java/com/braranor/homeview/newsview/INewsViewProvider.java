package com.braranor.homeview.newsview;

import android.view.View;

/**
 * A page of the home page's news strip: a news feed, a game list or a web page.
 */
public interface INewsViewProvider {
    View getView();

    boolean isScrollTop();

    void refreshView();

    boolean isEmpty();

    void destroy();
}
