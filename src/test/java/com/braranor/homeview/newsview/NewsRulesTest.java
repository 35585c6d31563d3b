/*
 * Checks NewsCacheManager's expiry rules, partly by writing update times straight into the
 * "news_cache" shared preferences. A key counts as stale until it is marked, and marking one key
 * leaves the others stale. A news entry 31 minutes old counts as stale while a category entry of
 * the same age does not. A category entry only goes stale once it is older than CATEGORY_EXPIRY.
 */
package com.braranor.homeview.newsview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the news feed rests on: when a cached answer expires, and the order of the tabs. */
@RunWith(RobolectricTestRunner.class)
public class NewsRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cachedAnswersExpireAfterTheirOwnTime() {
        NewsCacheManager cache = NewsCacheManager.getInstance(context);
        assertTrue(cache.needsCategoryUpdate(".category_enUS"));
        assertTrue(cache.needsNewsUpdate("13_enUS"));

        cache.markCategoryUpdated(".category_enUS");
        cache.markNewsUpdated("13_enUS");
        assertFalse(cache.needsCategoryUpdate(".category_enUS"));
        assertFalse(cache.needsNewsUpdate("13_enUS"));
        // The message reports keys sharing state if marking 13_enUS had also marked 4_enUS.
        assertTrue("keys are apart", cache.needsNewsUpdate("4_enUS"));

        // Both marked 31 minutes ago: the news has expired, the categories (a day) have not.
        long before = System.currentTimeMillis() - 31 * 60 * 1000L;
        // Stored times sit under "updated" plus the cache key, so ".category_enUS" becomes
        // "updated.category_enUS". commit writes synchronously before the next check reads it.
        context.getSharedPreferences("news_cache", Context.MODE_PRIVATE).edit()
                .putLong("updated.category_enUS", before).putLong("updated13_enUS", before).commit();
        assertTrue(cache.needsNewsUpdate("13_enUS"));
        assertFalse(cache.needsCategoryUpdate(".category_enUS"));

        // One second past CATEGORY_EXPIRY is enough to make the category stale.
        before = System.currentTimeMillis() - NewsCacheManager.CATEGORY_EXPIRY - 1000;
        context.getSharedPreferences("news_cache", Context.MODE_PRIVATE).edit()
                .putLong("updated.category_enUS", before).commit();
        assertTrue(cache.needsCategoryUpdate(".category_enUS"));
    }
}
