package com.braranor.bookmarks;

import com.braranor.sumebrowser.core.db.Bookmark;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the flat bookmark list into a tree of BookmarkItems and back into the rows to show.
 */
public class BookmarkUtils {

    /**
     * The bookmarks inside folder rootId, each with what it holds below it. The top level is fixed
     * and open; deeper folders start closed.
     */
    public static List<BookmarkItem> toItems(List<Bookmark> bookmarks, int rootId) {
        return toItems(bookmarks, rootId, 0);
    }

    private static List<BookmarkItem> toItems(List<Bookmark> bookmarks, long folderId, int depth) {
        List<BookmarkItem> items = new ArrayList<>();
        for (Bookmark bookmark : bookmarks) {
            if (bookmark.getFolderId() == folderId) {
                BookmarkItem item = new BookmarkItem(bookmark, depth, depth == 0);
                item.getChildren().addAll(toItems(bookmarks, bookmark.getId(), depth + 1));
                items.add(item);
            }
        }
        return items;
    }

    /**
     * The rows to show: each item followed by the rows of its children when it is open.
     */
    public static List<BookmarkItem> flatten(List<BookmarkItem> items) {
        List<BookmarkItem> shown = new ArrayList<>();
        for (BookmarkItem item : items) {
            shown.add(item);
            if (item.isChecked()) {
                shown.addAll(flatten(item.getChildren()));
            }
        }
        return shown;
    }
}
