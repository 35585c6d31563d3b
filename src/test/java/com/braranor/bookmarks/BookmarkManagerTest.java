/*
 * Checks, under Robolectric, what BookmarkManager writes into the BrowserDBService singleton.
 * loadBookmarks fills an empty database once, and importBookmarks takes one operator's list out of
 * a JSON object keyed by operator name. Both tests read the result back level by level through
 * getBookmarksByParent, where parent id 0 is the top level.
 */
package com.braranor.bookmarks;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.braranor.sumebrowser.core.db.Bookmark;
import com.braranor.sumebrowser.core.db.BrowserDBService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarkManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void defaultBookmarksGoIntoAnEmptyDatabaseOnly() {
        BrowserDBService db = BrowserDBService.getInstance();
        BookmarkManager.getInstance(context).loadBookmarks("some-operator");
        List<Bookmark> root = db.getBookmarksByParent(0);
        assertEquals("Google", root.get(0).getTitle());
        // The default set ends with a folder at the top level, and that folder holds two
        // bookmarks.
        Bookmark folder = root.get(root.size() - 1);
        assertEquals(Bookmark.TYPE_FOLDER, folder.getType());
        assertEquals(2, db.getBookmarksByParent(folder.getId()).size());

        // The database now has rows, so a second load with the same operator adds none and the
        // total stays the same.
        int count = db.getAllBookmarks().size();
        BookmarkManager.getInstance(context).loadBookmarks("some-operator");
        assertEquals(count, db.getAllBookmarks().size());
    }

    @Test
    public void importAddsTheOperatorsListAtTheRoot() {
        BrowserDBService db = BrowserDBService.getInstance();
        // The user's own bookmark is already at the top level before the import.
        db.addBookmark(new Bookmark(null, 0, "Mine", "https://mine.example/", Bookmark.TYPE_BOOKMARK));
        BookmarkManager.getInstance(context).importBookmarks("op1",
                "{\"default\":[{\"title\":\"D\",\"url\":\"https://d.example/\"}],"
                        + "\"op1\":[{\"title\":\"Op\",\"url\":\"https://op.example/\"}]}");
        List<Bookmark> root = db.getBookmarksByParent(0);
        // The top level then holds two entries: the existing one, then the op1 entry. So the
        // "default" list's entry is not added at the top level.
        assertEquals(2, root.size());
        assertEquals("https://op.example/", root.get(1).getUrl());
    }
}
