package com.braranor.homeview.newsview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.braranor.homeview.newsview.celltick.CategoryPrioritizer;
import com.braranor.homeview.newsview.celltick.CellTickCategory;

import java.util.ArrayList;
import java.util.List;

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
        assertTrue("keys are apart", cache.needsNewsUpdate("4_enUS"));

        // Both marked 31 minutes ago: the news has expired, the categories (a day) have not.
        long before = System.currentTimeMillis() - 31 * 60 * 1000L;
        context.getSharedPreferences("news_cache", Context.MODE_PRIVATE).edit()
                .putLong("updated.category_enUS", before).putLong("updated13_enUS", before).commit();
        assertTrue(cache.needsNewsUpdate("13_enUS"));
        assertFalse(cache.needsCategoryUpdate(".category_enUS"));

        before = System.currentTimeMillis() - NewsCacheManager.CATEGORY_EXPIRY - 1000;
        context.getSharedPreferences("news_cache", Context.MODE_PRIVATE).edit()
                .putLong("updated.category_enUS", before).commit();
        assertTrue(cache.needsCategoryUpdate(".category_enUS"));
    }

    @Test
    public void prioritizedIdsLeadInTheirOrderAndTheRestKeepTheirs() {
        List<CellTickCategory> categories = new ArrayList<>();
        for (int id : new int[] {1, 42, 4, 6, 9, 13, 21, 7, 3, 12}) {
            CellTickCategory category = new CellTickCategory();
            category.setCategoryId(id);
            categories.add(category);
        }
        List<CellTickCategory> ordered = CategoryPrioritizer.prioritize(categories);
        int[] ids = new int[ordered.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ordered.get(i).getCategoryId();
        }
        assertEquals("[13, 4, 7, 12, 6, 9, 42, 1, 21, 3]", java.util.Arrays.toString(ids));
        assertTrue(CategoryPrioritizer.prioritize(null).isEmpty());
    }
}
