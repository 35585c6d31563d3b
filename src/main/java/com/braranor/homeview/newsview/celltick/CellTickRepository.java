/*
 * Builds each request's query parameters in a fixed order, parses the answers with fastjson, and
 * stores the raw answer text in NewsCacheManager under keys made from the category, language and
 * country, so the loadCached methods can parse it again later. A parse failure is reported as
 * ERROR_PARSE, and an empty or unreadable cache as ERROR_NO_CACHE. Only a CellTickCategory's first
 * page waits for a second, pooled request that mixes sponsored rows in. Later pages and other
 * ICategory kinds are passed on as parsed.
 */
package com.braranor.homeview.newsview.celltick;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.braranor.commontools.executor.ThreadPoolManager;
import com.braranor.commontools.net.HttpRequest;
import com.braranor.commontools.net.StringCallback;
import com.braranor.commontools.utils.HandlerUtils;
import com.braranor.homeview.newsview.ICategory;
import com.braranor.homeview.newsview.MultipleItemContent;
import com.braranor.homeview.newsview.NewsCacheManager;
import com.braranor.homeview.newsview.sponsored.TaboolaSponsoredBean;
import com.braranor.homeview.newsview.sponsored.TaboolaSponsoredProvider;
import com.braranor.sdata.ConfigHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the news service (its address is the news configuration's newsServer) for the categories
 * (GET /categories) and for pages of a category's news (GET /news), keeps the answers in
 * NewsCacheManager and reads them back. Answers arrive on the main thread.
 */
public class CellTickRepository {
    /** The answer was not the JSON expected. */
    public static final int ERROR_PARSE = -2;
    /** Nothing is cached under the key. */
    public static final int ERROR_NO_CACHE = -4;

    /** A sponsored row follows every this many news rows of a category's first page. */
    private static final int SPONSORED_INTERVAL = 3;

    /**
     * The base address is read from the news configuration on every request, so a changed
     * configuration takes effect at the next call.
     */
    private static String getServerUrl(Context context) {
        return ConfigHelper.getNewsConfig(context).getNewsServer();
    }

    public static void fetchCategories(final Context context, final String language,
                                       final String country, final INewsDataCallback callback) {
        // A LinkedHashMap hands HttpRequest the parameters in insertion order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("language", language);
        params.put("country", country);
        HttpRequest.getInstance().getForString(getServerUrl(context) + "/categories", params,
                new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The requested language and country are stamped onto each parsed
                        // category, overwriting any the answer carries, so later news requests for
                        // that category ask in the same locale.
                        CellTickCategoryData data = parseCategories(result, language, country);
                        if (data == null) {
                            callback.onFailed(ERROR_PARSE);
                            return;
                        }
                        // An empty list is still passed to the caller but is not cached, so an
                        // earlier non-empty answer stays available to loadCachedCategories.
                        if (!data.isEmpty()) {
                            NewsCacheManager.getInstance(context).putCache(categoryKey(language, country), result);
                        }
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // Transport errors pass their code through unchanged; the message is
                        // dropped.
                        callback.onFailed(errCode);
                    }
                });
    }

    public static void loadCachedCategories(final Context context, final String language,
                                            final String country, final INewsDataCallback callback) {
        // Posting instead of running inline makes the cached answer arrive after this method has
        // returned, on the main thread, as a network answer would.
        HandlerUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                String cached = NewsCacheManager.getInstance(context).getCache(categoryKey(language, country));
                // A stored answer that no longer parses is reported like a missing one, as
                // ERROR_NO_CACHE.
                CellTickCategoryData data = cached == null ? null : parseCategories(cached, language, country);
                if (data == null) {
                    callback.onFailed(ERROR_NO_CACHE);
                } else {
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * Asks for pageSize news of the category from the offset on. The first page is cached;
     * the sponsored items are mixed into a news category's first page when their service answers.
     */
    public static void fetchNews(final Context context, final ICategory category, final int offset,
                                 int mobitechRatio, int pageSize, String sourceId,
                                 final ICellTickNewsCallback callback) {
        // offset and pageSize select the slice: offset 10 with pageSize 10 asks for the second
        // page of ten.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("categoryId", category.getId());
        params.put("language", category.getLanguage());
        params.put("country", category.getCountry());
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(pageSize));
        params.put("mobitechRatio", String.valueOf(mobitechRatio));
        params.put("sourceId", sourceId);
        HttpRequest.getInstance().getForString(getServerUrl(context) + "/news", params,
                new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        final List<MultipleItemContent> contents = parseNews(result);
                        if (contents == null) {
                            callback.onFailed(ERROR_PARSE);
                            return;
                        }
                        // Only a non-empty first page replaces the cache, so the cache holds the
                        // start of the list, which is what loadCachedNews hands back.
                        if (offset == 0 && !contents.isEmpty()) {
                            NewsCacheManager.getInstance(context).putCache(newsKey(category), result);
                        }
                        // Later pages, and categories that are not a CellTickCategory such as the
                        // games category, skip the sponsored request and answer at once with the
                        // parsed rows.
                        if (offset != 0 || !(category instanceof CellTickCategory)) {
                            callback.onSuccess(contents, contents.size());
                            return;
                        }
                        // The sponsored request blocks for up to 3 seconds, so it runs on the pool.
                        ThreadPoolManager.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The sponsored items are asked for in the category's language,
                                // with the JVM's http.agent property passed along.
                                final List<TaboolaSponsoredBean> sponsored = TaboolaSponsoredProvider
                                        .fetchTaboolaSponsoredList(context, category.getLanguage(),
                                                System.getProperty("http.agent"));
                                HandlerUtils.postOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The count comes from the unmixed list, so sponsored rows
                                        // never change the number reported to the callback.
                                        callback.onSuccess(mixSponsored(contents, sponsored), contents.size());
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        callback.onFailed(errCode);
                    }
                });
    }

    /** The cached first page of the category. */
    public static void loadCachedNews(final Context context, final ICategory category, int offset,
                                      int mobitechRatio, int pageSize, String sourceId,
                                      final ICellTickNewsCallback callback) {
        HandlerUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The key depends only on the category: a category with id 5, language en and
                // country US is read from "5_enUS".
                String cached = NewsCacheManager.getInstance(context).getCache(newsKey(category));
                List<MultipleItemContent> contents = cached == null ? null : parseNews(cached);
                if (contents == null) {
                    callback.onFailed(ERROR_NO_CACHE);
                } else {
                    callback.onSuccess(contents, contents.size());
                }
            }
        });
    }

    /**
     * Language "en" and country "US" give ".category_enUS"; the prefix keeps category keys apart
     * from news keys, which start with a category id.
     */
    private static String categoryKey(String language, String country) {
        return ".category_" + language + country;
    }

    private static String newsKey(ICategory category) {
        return category.getId() + "_" + category.getLanguage() + category.getCountry();
    }

    /** {"categories": [{"categoryId", "name"}]}, in the prioritized order; null if not that. */
    private static CellTickCategoryData parseCategories(String json, String language, String country) {
        try {
            // Any exception fastjson throws becomes null here, which callers report as ERROR_PARSE
            // or ERROR_NO_CACHE.
            CellTickCategoryData data = JSON.parseObject(json, CellTickCategoryData.class);
            if (data != null && data.getCategories() != null) {
                for (CellTickCategory category : data.getCategories()) {
                    category.setLanguage(language);
                    category.setCountry(country);
                }
                // The reordered list from CategoryPrioritizer replaces the parsed one, after every
                // category has its language and country set.
                data.setCategories(CategoryPrioritizer.prioritize(data.getCategories()));
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /** {"contents": [{"title", "url", "source"}]}; null if not that. */
    private static List<MultipleItemContent> parseNews(String json) {
        try {
            // A missing "contents" array gives null and so a parse failure, while an empty array
            // gives an empty list, which fetchNews passes on but does not cache.
            JSONArray array = JSON.parseObject(json).getJSONArray("contents");
            // The copy is typed as MultipleItemContent so news and sponsored rows can share one
            // list in mixSponsored and the adapter.
            return array == null ? null : new ArrayList<MultipleItemContent>(array.toJavaList(CellTickContent.class));
        } catch (Exception e) {
            return null;
        }
    }

    private static List<MultipleItemContent> mixSponsored(List<MultipleItemContent> contents,
                                                          List<TaboolaSponsoredBean> sponsored) {
        // A failed sponsored request leaves the page as parsed.
        if (sponsored == null) {
            return contents;
        }
        // Sized for every news row plus every sponsored row, the most the loop can add.
        List<MultipleItemContent> rows = new ArrayList<>(contents.size() + sponsored.size());
        int next = 0;
        for (int i = 0; i < contents.size(); i++) {
            rows.add(contents.get(i));
            // With an interval of 3, a sponsored row goes after news rows 3, 6, 9 and so on: 10
            // news and 2 sponsored items give N N N S N N N S N N N N, and sponsored items beyond
            // the slots are dropped.
            if ((i + 1) % SPONSORED_INTERVAL == 0 && next < sponsored.size()) {
                rows.add(sponsored.get(next++));
            }
        }
        return rows;
    }
}
