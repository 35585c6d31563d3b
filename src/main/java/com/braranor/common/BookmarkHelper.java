package com.braranor.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.braranor.bookmarks.BookmarksFolderActivity;
import com.braranor.sumebrowser.core.db.Bookmark;
import com.braranor.sumebrowser.core.db.BrowserDBService;

/**
 * Adds a page to the bookmarks and opens the bookmark editor.
 */
public class BookmarkHelper {
    /**
     * Extra of BookmarksFolderActivity: the id of the bookmark or folder to edit.
     */
    public static final String EXTRA_BOOKMARK_ID = "bookmark_id";

    /**
     * Saves the page as a bookmark at the root. The database keeps no icons, so icon is not stored.
     */
    public static void add(Context context, String title, String url, Bitmap icon) {
        BrowserDBService.getInstance().addBookmark(new Bookmark(null, 0, title, url, Bookmark.TYPE_BOOKMARK));
    }

    /**
     * Opens the editor for a bookmark (title, address, folder) or a folder (name, folder).
     */
    public static void openEdit(Activity activity, Bookmark bookmark) {
        Intent intent = new Intent(activity, BookmarksFolderActivity.class);
        intent.putExtra(EXTRA_BOOKMARK_ID, bookmark.getId().longValue());
        activity.startActivity(intent);
    }
}
