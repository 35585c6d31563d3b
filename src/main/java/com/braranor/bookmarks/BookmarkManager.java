package com.braranor.bookmarks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.braranor.commontools.logger.UmeLogger;
import com.braranor.commontools.utils.AssetsUtil;
import com.braranor.sumebrowser.core.db.Bookmark;
import com.braranor.sumebrowser.core.db.BrowserDBService;

/**
 * Fills the bookmarks from configuration: the operator's defaults shipped in assets, and lists
 * that arrive later as JSON.
 * The JSON maps an operator to its list, with "default" for the others:
 * {"default": [{"title": "...", "url": "..."}, {"title": "a folder", "children": [...]}]}.
 */
public class BookmarkManager {
    private static final String DEFAULT_BOOKMARKS = "bookmarks/default_bookmarks.json";
    private static BookmarkManager sInstance;

    private final Context mContext;

    private BookmarkManager(Context context) {
        mContext = context;
    }

    public static synchronized BookmarkManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new BookmarkManager(app);
        }
        return sInstance;
    }

    /**
     * Puts the operator's default bookmarks into an empty database; bookmarks already there stay
     * as they are.
     */
    public void loadBookmarks(String oper) {
        if (BrowserDBService.getInstance().getAllBookmarks().isEmpty()) {
            importBookmarks(oper, AssetsUtil.getStringFromAssetsFile(mContext, DEFAULT_BOOKMARKS));
        }
    }

    /**
     * Adds the operator's list (or the "default" one when the operator has none) at the root.
     */
    public void importBookmarks(String oper, String json) {
        try {
            JSONObject lists = JSON.parseObject(json);
            JSONArray list = oper != null ? lists.getJSONArray(oper) : null;
            if (list == null) {
                list = lists.getJSONArray("default");
            }
            if (list != null) {
                add(list, 0);
            }
        } catch (Exception e) {
            UmeLogger.e("bookmarks not imported: %s", e);
        }
    }

    private void add(JSONArray list, long folderId) {
        BrowserDBService db = BrowserDBService.getInstance();
        for (int i = 0; i < list.size(); i++) {
            JSONObject entry = list.getJSONObject(i);
            JSONArray children = entry.getJSONArray("children");
            if (children != null) {
                long id = db.addBookmark(new Bookmark(null, folderId, entry.getString("title"), null, Bookmark.TYPE_FOLDER));
                add(children, id);
            } else {
                db.addBookmark(new Bookmark(null, folderId, entry.getString("title"), entry.getString("url"), Bookmark.TYPE_BOOKMARK));
            }
        }
    }
}
