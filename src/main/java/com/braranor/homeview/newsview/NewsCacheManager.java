package com.braranor.homeview.newsview;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last news answers and when each was fetched, so a feed is fetched again only after its
 * answer has expired: categories after a day, a category's news after 30 minutes.
 */
public class NewsCacheManager {
    public static final long CATEGORY_EXPIRY = 24 * 60 * 60 * 1000L;
    public static final long NEWS_EXPIRY = 30 * 60 * 1000L;
    private static final int PAGE_SIZE = 10;
    private static final String UPDATED = "updated";

    private static NewsCacheManager sInstance;

    private final Context appContext;
    private final SharedPreferences prefs;

    public static synchronized NewsCacheManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.appContext != appContext) {
            sInstance = new NewsCacheManager(appContext);
        }
        return sInstance;
    }

    private NewsCacheManager(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences("news_cache", Context.MODE_PRIVATE);
    }

    public boolean needsCategoryUpdate(String key) {
        return isExpired(key, CATEGORY_EXPIRY);
    }

    public void markCategoryUpdated(String key) {
        markUpdated(key);
    }

    public boolean needsNewsUpdate(String key) {
        return isExpired(key, NEWS_EXPIRY);
    }

    public void markNewsUpdated(String key) {
        markUpdated(key);
    }

    /** The number of news items asked for per page. */
    public int getPageSize() {
        return PAGE_SIZE;
    }

    /** The answer last stored under the key, or null. */
    public String getCache(String key) {
        return prefs.getString(key, null);
    }

    public void putCache(String key, String answer) {
        prefs.edit().putString(key, answer).apply();
    }

    private boolean isExpired(String key, long expiry) {
        long updated = prefs.getLong(UPDATED + key, 0);
        return System.currentTimeMillis() - updated > expiry;
    }

    private void markUpdated(String key) {
        prefs.edit().putLong(UPDATED + key, System.currentTimeMillis()).apply();
    }
}
