/*
 * Fetches a short list of sponsored items for the news view from the sponsored URL in the news
 * config. fetchTaboolaSponsoredList wraps a TaboolaCallable in a TaboolaFutureTask, hands it to
 * the shared thread pool and waits for the result on the calling thread. The callable builds a GET
 * query from fixed credentials, the page limit, a reduced language code and the user agent. It
 * runs the query with the shared OkHttp client and parses the JSON body with fastjson. Failure
 * paths end in null rather than an exception.
 */
package com.braranor.homeview.newsview.sponsored;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.braranor.commontools.executor.ThreadPoolManager;
import com.braranor.commontools.net.HttpRequest;
import com.braranor.sdata.ConfigHelper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求 Taboola Sponsored
 */
public class TaboolaSponsoredProvider {
    public final static String APP_ID = "YOUR_APP_ID";
    public final static String APP_KEY = "YOUR_APP_KEY";

    /**
     * Sent as the limit query parameter, so each request asks for at most five items.
     */
    public static final int PAGE_LIMIT = 5;

    /**
     * Blocks the caller for up to three seconds. On a timeout, an interruption or a failed task it
     * logs and returns null. A timed-out task is not cancelled: it may still finish in the pool,
     * and its result is then discarded.
     */
    public static List<TaboolaSponsoredBean> fetchTaboolaSponsoredList(Context context, String language, String userAgent) {
        List<TaboolaSponsoredBean> sponsoredBeans = null;
        try {
            TaboolaFutureTask future = new TaboolaFutureTask(new TaboolaCallable(context, language, userAgent));
            ThreadPoolManager.getInstance().execute(future);
            sponsoredBeans = future.get(3, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sponsoredBeans;
    }

    static class TaboolaCallable implements Callable<List<TaboolaSponsoredBean>> {

        private Context mContext;
        private String language;
        private String userAgent;

        public TaboolaCallable(Context context, String language, String userAgent) {
            this.mContext = context;
            this.language = getParamLanguage(language);
            this.userAgent = userAgent;
        }

        /**
         * Only es, de and ru pass through, compared ignoring case and kept as given. Anything
         * else, null included, becomes en. For example, fr gives en and ES stays ES.
         */
        private String getParamLanguage(String language) {
            if (!"es".equalsIgnoreCase(language)
                    && !"de".equalsIgnoreCase(language)
                    && !"ru".equalsIgnoreCase(language)) {
                return "en";
            }

            return language;
        }

        @Override
        public List<TaboolaSponsoredBean> call() {
            try {
                String sponsoredUrl = ConfigHelper.getNewsConfig(mContext).getSponsoredUrl();
                StringBuilder sb = new StringBuilder(sponsoredUrl).append("?");

                sb.append("app_id=").append(APP_ID).append("&")
                        .append("app_key=").append(APP_KEY).append("&")
                        .append("limit=").append(PAGE_LIMIT).append("&")
                        .append("language=").append(language).append("&")
                        .append("ua=").append(userAgent);

                Request okRequest = new Request.Builder().url(sb.toString()).build();
                Response okResponse = HttpRequest.getInstance().getOkHttpClient().newCall(okRequest).execute();
                if (okResponse.isSuccessful()) {
                    String responseJson = okResponse.body().string();
                    TaboolaSponsoredResponse result = JSON.parseObject(responseJson, TaboolaSponsoredResponse.class);
                    // An empty list is also turned into null, so callers get null both when there
                    // is no data and when there are no items.
                    return result != null && !result.getList().isEmpty() ? result.getList() : null;
                }
                okResponse.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    static class TaboolaFutureTask extends FutureTask<List<TaboolaSponsoredBean>> {

        public TaboolaFutureTask(Callable<List<TaboolaSponsoredBean>> taboolaSponsoredBeanListCallable) {
            super(taboolaSponsoredBeanListCallable);
        }

        @Override
        protected void done() {
            super.done();
        }

        @Override
        public void run() {
            super.run();
        }
    }
}
