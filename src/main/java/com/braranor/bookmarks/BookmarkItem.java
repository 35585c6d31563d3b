package com.braranor.bookmarks;

import com.braranor.sumebrowser.core.db.Bookmark;

import java.util.ArrayList;
import java.util.List;

/**
 * A bookmark in a tree list: its depth below the list's top, the items inside it and whether it
 * is open (checked), so that its children show. A fixed item (the top level) always stays open.
 */
public class BookmarkItem {
    private final Bookmark bookmark;
    private final int depth;
    private final boolean fixed;
    private final List<BookmarkItem> children = new ArrayList<>();
    private boolean checked;

    public BookmarkItem(Bookmark bookmark, int depth, boolean fixed) {
        this.bookmark = bookmark;
        this.depth = depth;
        this.fixed = fixed;
        this.checked = fixed;
    }

    public Bookmark getBookmark() {
        return bookmark;
    }

    public int getDepth() {
        return depth;
    }

    public boolean isFixed() {
        return fixed;
    }

    public List<BookmarkItem> getChildren() {
        return children;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
