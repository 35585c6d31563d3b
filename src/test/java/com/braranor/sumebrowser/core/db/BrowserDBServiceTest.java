package com.braranor.sumebrowser.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BrowserDBServiceTest {
    private final BrowserDBService db = BrowserDBService.getInstance();

    @Test
    public void bookmarksAreFoundByAddressUntilTheirFolderIsDeleted() {
        long folder = db.addBookmark(new Bookmark(null, 0, "News", "http://folder.example/", Bookmark.TYPE_FOLDER));
        long inner = db.addBookmark(new Bookmark(null, folder, "Sub", null, Bookmark.TYPE_FOLDER));
        db.addBookmark(new Bookmark(null, inner, "Daily", "http://daily.example/", Bookmark.TYPE_BOOKMARK));

        assertTrue(db.isBmExist("http://daily.example/"));
        assertFalse(db.isBmExist("http://folder.example/"));
        assertEquals("Sub", db.getBookmarksByParent(folder).get(0).getTitle());

        db.deleteBookmark(folder);
        assertFalse(db.isBmExist("http://daily.example/"));
        assertTrue(db.getAllBookmarks().isEmpty());
    }

    @Test
    public void gameDomainsAreReplacedAsAWhole() {
        db.updateGameDomains(Arrays.asList(new GameDomain(null, "a.example", 1), new GameDomain(null, "b.example", 2)));
        db.updateGameDomains(Collections.singletonList(new GameDomain(null, "c.example", 3)));
        assertEquals(1, db.getGameDomains().size());
        assertEquals("c.example", db.getGameDomains().get(0).getHost());
    }
}
