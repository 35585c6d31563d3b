package com.braranor.homeview.newsview;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of a news list; its item type picks the row layout.
 */
public interface MultipleItemContent extends MultiItemEntity {
    int TYPE_NEWS = 1;
    int TYPE_SPONSORED = 2;
    int TYPE_AD = 3;

    /** The page a tap opens; null for rows that open nothing. */
    String getUrl();
}
