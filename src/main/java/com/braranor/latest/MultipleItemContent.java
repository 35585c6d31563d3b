package com.braranor.latest;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.braranor.sumebrowser.core.db.Bookmark;

/**
 * A row of the bookmark list: a bookmark (item type 1) or a folder (item type 2), selected or not
 * in edit mode.
 */
public class MultipleItemContent implements MultiItemEntity {
    private final Bookmark mBookmark;
    private final int mItemType;
    private boolean mSelected;

    public MultipleItemContent(Bookmark bookmark, int itemType) {
        this.mBookmark = bookmark;
        this.mItemType = itemType;
    }

    public Bookmark getBookmark() {
        return mBookmark;
    }

    @Override
    public int getItemType() {
        return mItemType;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }
}
