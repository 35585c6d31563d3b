package com.braranor.bookmarks;

import android.content.Context;

import com.braranor.sumebrowser.core.db.Bookmark;
import com.braranor.sumebrowser.core.db.BrowserDBService;

import java.util.List;

/**
 * What the bookmark list does with the stored bookmarks (the browser database).
 */
public class BookmarkController {
    private static final BookmarkController sInstance = new BookmarkController();

    /**
     * The database is the one the browser core was set up with, whatever the context.
     */
    public static BookmarkController getInstance(Context context) {
        return sInstance;
    }

    /**
     * The bookmarks and folders directly inside folder id (0 is the root).
     */
    public List<Bookmark> getBookmarksByParent(long id) {
        return BrowserDBService.getInstance().getBookmarksByParent(id);
    }

    /**
     * Deletes a bookmark, or a folder with everything inside it.
     */
    public void deleteBookmark(long id) {
        BrowserDBService.getInstance().deleteBookmark(id);
    }

    /**
     * Stores a deleted bookmark again under its old id, in its old folder.
     */
    public void restoreBookmark(Bookmark bookmark) {
        BrowserDBService.getInstance().addBookmark(bookmark);
    }
}
