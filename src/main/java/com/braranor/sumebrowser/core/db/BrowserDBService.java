/*
 * Keeps the browser's history, bookmark tree, game-domain list and location-granted sites in one
 * SQLite file through a single shared helper tied to BrowserCore's context, so BrowserCore.init
 * must run first. History keeps one row per address, and bookmarks form a tree through folder_id
 * that deletion walks depth first. The game domains are swapped wholesale in a transaction, and
 * location origins form a set kept unique by the primary key.
 */
package com.braranor.sumebrowser.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braranor.sumebrowser.core.BrowserCore;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's own database: history, bookmarks, game domains and the sites given the location.
 */
public class BrowserDBService extends SQLiteOpenHelper {
    private static BrowserDBService sInstance;
    private final Context mContext;

    private BrowserDBService(Context context) {
        super(context, "browser.db", null, 1);
        mContext = context;
    }

    /**
     * The service of the context BrowserCore was set up with.
     */
    public static synchronized BrowserDBService getInstance() {
        Context context = BrowserCore.getInstance().getContext();
        // The helper is rebuilt whenever BrowserCore holds a different context. Because
        // BrowserCore keeps the application context, the same instance is reused after init. The
        // method is synchronized so two threads cannot each build one.
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new BrowserDBService(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, title TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, folder_id INTEGER, title TEXT, url TEXT, type INTEGER)");
        db.execSQL("CREATE TABLE game_domains (_id INTEGER PRIMARY KEY AUTOINCREMENT, host TEXT, time INTEGER)");
        // The origin is the key, so each site appears at most once.
        db.execSQL("CREATE TABLE geolocation (origin TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Records a visit; an earlier visit of the same address is replaced, so each page is listed
     * once, at its last visit.
     */
    public void addHistory(String url, String title) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting first leaves one row per address. The new row carries the current time, which
        // getHistory sorts on.
        db.delete("history", "url = ?", new String[]{url});
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", title);
        values.put("time", System.currentTimeMillis());
        db.insert("history", null, values);
    }

    /**
     * Newest first.
     */
    public List<History> getHistory() {
        List<History> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query("history", new String[]{"_id", "title", "url", "time"},
                null, null, null, null, "time DESC, _id DESC");
        try {
            while (c.moveToNext()) {
                list.add(new History(c.getLong(0), c.getString(1), c.getString(2), c.getLong(3)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void deleteHistory(long id) {
        getWritableDatabase().delete("history", "_id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAllHistory() {
        getWritableDatabase().delete("history", null, null);
    }

    /**
     * Stores the bookmark and returns its id; a bookmark that already has an id (one being
     * restored) keeps it.
     */
    public long addBookmark(Bookmark bookmark) {
        ContentValues values = bookmarkValues(bookmark);
        // An id given here is inserted as it is, and a null id lets SQLite assign the next one.
        // insert returns -1 when the row cannot be stored, and that value is then set on the
        // bookmark too.
        if (bookmark.getId() != null) {
            values.put("_id", bookmark.getId());
        }
        long id = getWritableDatabase().insert("bookmarks", null, values);
        bookmark.setId(id);
        return id;
    }

    public void updateBookmark(Bookmark bookmark) {
        // A null id is bound as the text "null", which no integer _id equals, so nothing is
        // updated.
        getWritableDatabase().update("bookmarks", bookmarkValues(bookmark), "_id = ?",
                new String[]{String.valueOf(bookmark.getId())});
    }

    /**
     * Deletes the bookmark; a folder goes with everything inside it.
     */
    public void deleteBookmark(long id) {
        // Children are deleted first, depth first. For folder 5 holding bookmark 7 and folder 8,
        // which holds 9, the rows go in the order 7, 9, 8, then 5.
        for (Bookmark child : getBookmarksByParent(id)) {
            deleteBookmark(child.getId());
        }
        getWritableDatabase().delete("bookmarks", "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * The bookmarks and folders directly inside folder folderId (0 is the root), in the order they
     * were added.
     */
    public List<Bookmark> getBookmarksByParent(long folderId) {
        return queryBookmarks("folder_id = ?", new String[]{String.valueOf(folderId)});
    }

    public List<Bookmark> getAllBookmarks() {
        return queryBookmarks(null, null);
    }

    /**
     * True when a bookmark (not a folder) has this address.
     */
    public boolean isBmExist(String url) {
        if (url == null) {
            return false;
        }
        // type = 0 leaves out folders, even one whose url column matches. A null url returns early
        // because binding a null argument would throw.
        Cursor c = getReadableDatabase().query("bookmarks", new String[]{"_id"}, "url = ? AND type = ?",
                new String[]{url, String.valueOf(Bookmark.TYPE_BOOKMARK)}, null, null, null);
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    /**
     * Leaves _id out, so updates never change a row's id and an insert gets an explicit id only
     * when addBookmark adds one.
     */
    private ContentValues bookmarkValues(Bookmark bookmark) {
        ContentValues values = new ContentValues();
        values.put("folder_id", bookmark.getFolderId());
        values.put("title", bookmark.getTitle());
        values.put("url", bookmark.getUrl());
        values.put("type", bookmark.getType());
        return values;
    }

    private List<Bookmark> queryBookmarks(String selection, String[] args) {
        List<Bookmark> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query("bookmarks", new String[]{"_id", "folder_id", "title", "url", "type"},
                selection, args, null, null, "_id");
        try {
            while (c.moveToNext()) {
                list.add(new Bookmark(c.getLong(0), c.getLong(1), c.getString(2), c.getString(3), c.getInt(4)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Replaces the stored game domains with these.
     */
    public void updateGameDomains(List<GameDomain> domains) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and the inserts run in one transaction, so an exception before
        // setTransactionSuccessful rolls everything back and leaves the old list. An empty list
        // just empties the table, and the domains' own ids are not stored.
        db.beginTransaction();
        try {
            db.delete("game_domains", null, null);
            for (GameDomain domain : domains) {
                ContentValues values = new ContentValues();
                values.put("host", domain.getHost());
                values.put("time", domain.getTime());
                db.insert("game_domains", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Notes a site that was given the device location.
     */
    public void addGeolocation(String origin) {
        ContentValues values = new ContentValues();
        values.put("origin", origin);
        // IGNORE makes a repeated origin a no-op instead of an error.
        getWritableDatabase().insertWithOnConflict("geolocation", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void clearGeolocation() {
        getWritableDatabase().delete("geolocation", null, null);
    }
}
