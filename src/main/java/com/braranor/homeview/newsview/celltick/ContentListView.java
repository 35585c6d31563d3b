/*
 * Shows one category's news in a RecyclerView. The first page loads only when the page is first
 * shown, and further pages load as the user scrolls to the end. The first page comes from the
 * cache when the category's cache entry is fresh, and otherwise from the network with this view as
 * the callback; refresh always goes to the network. Later pages are fetched from the offset held
 * in loadedCount and appended. Every list passes through insertAds before it reaches the adapter,
 * and ad items are released before a full reload and on destroy.
 */
package com.braranor.homeview.newsview.celltick;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.braranor.commontools.analytics.AnalyticsProxy;
import com.braranor.commontools.utils.BrowserUtils;
import com.braranor.homeview.R;
import com.braranor.homeview.adview.AdItem;
import com.braranor.homeview.newsview.ICategory;
import com.braranor.homeview.newsview.MultipleItemContent;
import com.braranor.homeview.newsview.NewsCacheManager;
import com.braranor.homeview.newsview.loadingview.CircleLoadingView;
import com.braranor.homeview.newsview.sponsored.TaboolaSponsoredBean;
import com.braranor.sdata.model.AdConModel;
import com.braranor.sumebrowser.core.BrowserCore;

import java.util.ArrayList;
import java.util.List;

public class ContentListView extends RelativeLayout implements ICellTickNewsCallback {
    private Context context;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ContentListAdapter adapter;
    private CircleLoadingView loadingView;
    private View errorLayout;
    private ICategory category;

    private int pageSize = 0;
    /**
     * When this is 0, insertAds returns lists unchanged. Otherwise an ad goes before every
     * adInterval-th item.
     */
    private int adInterval = 0;
    /**
     * Starts at 0, is set only by setMobitechVisible, and is passed with every news request.
     */
    private int mobitechRatio;
    private String sourceId = "";
    /**
     * Offset for the next load-more request. A full load sets it to the returned total count, and
     * each further page adds its own total count.
     */
    private int loadedCount;

    /**
     * Keeps onPageShown from loading more than once.
     */
    private boolean initialLoaded;
    private List<AdConModel.AdsConBean.AdSourceBean> adSources;

    public static ContentListView create(Context context, ICategory category) {
        return new ContentListView(context, category);
    }

    public ContentListView(Context context, ICategory category) {
        this(context, null, 0);

        // The category is assigned only after the constructor chain has run, so nothing in that
        // chain may use it.
        this.category = category;
    }

    public ContentListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.news_content_layout, this);

        this.context = context;
        recyclerView = (RecyclerView) findViewById(android.R.id.list);
        loadingView = (CircleLoadingView) findViewById(R.id.news_loading_view);
        errorLayout = findViewById(R.id.loading_error_layout);
        errorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        sourceId = BrowserCore.getInstance().getConfig().getSourceId();

        initPageSize();
        initLayoutManager();
        initAdapter();
    }

    public boolean isAtTop() {
        // An empty list reports no visible position, so it does not count as being at the top.
        int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
        return firstVisibleItem == 0;
    }

    public boolean isEmpty() {
        return loadedCount == 0;
    }

    public void scrollToPosition(int position) {
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

        // A target at or above the viewport is scrolled to directly. A visible target is moved to
        // the top by scrolling by its child's offset: with first visible 5 and target 7, child 2's
        // top is used. A target below the viewport is only brought into view.
        if (position <= firstVisibleItem) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastVisibleItem) {
            int top = recyclerView.getChildAt(position - firstVisibleItem).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    public void setMobitechVisible(boolean visible) {
        if (visible && pageSize > 0) {
            // This is integer division: a page size of 4 gives 2, and 20 gives 0. Passing false,
            // or having a zero page size, keeps the previous value.
            mobitechRatio = 10 / pageSize;
        }
    }

    public void refresh() {
        loadData(true);
    }

    public void onPageShown() {
        if (!initialLoaded) {
            // Only the first showing loads, and it may use the cache; later showings do nothing.
            loadData(false);
            initialLoaded = true;
        }
    }

    public void destroy() {
        releaseAds();
    }

    private void initPageSize() {
        pageSize = NewsCacheManager.getInstance(context.getApplicationContext()).getPageSize();
    }

    private void initLayoutManager() {
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }

    private void initAdapter() {
        adapter = new ContentListAdapter(null);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        // Load more stays off while the first page does not fill the screen, and the listener is
        // tied to the recycler view.
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setLoadMoreView(new CellTickLoadMoreView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<MultipleItemContent> contentList = adapter.getData();
                // Positions beyond the data list, such as the load-more row, are ignored.
                if (position < contentList.size()) {
                    MultipleItemContent itemContent = contentList.get(position);
                    if (itemContent instanceof CellTickContent) {
                        BrowserUtils.openUrl(context,itemContent.getUrl(), false, false);

                        reportClick("news_celltick_click");
                    } else if (itemContent instanceof TaboolaSponsoredBean) {
                        BrowserUtils.openUrl(context,itemContent.getUrl(), false, false);

                        reportClick("news_taboola_sponsored_click");
                    } else if (itemContent instanceof AdItem) {
                    }
                }
            }
        });
    }

    private void loadData(boolean refresh) {
        // Counts every load attempt, whether it is served from the cache or not.
        NewsStats.recordRequest();
        // The cache is used only for a non-refresh load while the entry keyed by category id,
        // language and country is still fresh.
        if (!refresh && !NewsCacheManager.getInstance(context).needsNewsUpdate((category.getId() + "_" + category.getLanguage() + category.getCountry()))) {
            CellTickRepository.loadCachedNews(context, category, 0,
                    mobitechRatio, pageSize, sourceId, new ICellTickNewsCallback() {
                        @Override
                        public void onSuccess(List<MultipleItemContent> contentList, int totalCount) {
                            // A non-empty cached page replaces the list without an analytics
                            // report or cache mark. An empty one changes nothing and starts no
                            // fetch.
                            if (contentList != null && !contentList.isEmpty()) {
                                adapter.setNewData(insertAds(contentList));
                                loadedCount = totalCount;
                            }
                        }

                        @Override
                        public void onFailed(int errorCode) {
                            // A cache failure falls back to a network fetch from offset 0,
                            // answered by this view's own onSuccess and onFailed.
                            CellTickRepository.fetchNews(context, category, 0,mobitechRatio, pageSize,
                                    sourceId, ContentListView.this);
                            showLoading();
                        }
                    });
        } else {
            CellTickRepository.fetchNews(context, category, 0,
                    mobitechRatio, pageSize, sourceId, ContentListView.this);
            showLoading();
        }
    }

    private void loadMore() {
        NewsStats.recordRequest();
        CellTickRepository.fetchNews(context, category, loadedCount, mobitechRatio, pageSize,
                sourceId, new ICellTickNewsCallback() {
                    @Override
                    public void onSuccess(List<MultipleItemContent> contentList, int totalCount) {
                        if (contentList != null && !contentList.isEmpty()) {
                            // The show event here counts the page's total count. The adapter is
                            // then told the load finished, so it can ask for another page.
                            reportShow("news_celltick_show", totalCount);
                            adapter.addData(insertAds(contentList));
                            loadedCount += totalCount;
                            adapter.loadMoreComplete();
                        } else {
                            // An empty page is the end of the category's news.
                            adapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        // Puts the adapter's load-more row into its failed state.
                        adapter.loadMoreFail();
                    }
                });
    }

    private void reportShow(String eventName, int count) {
        AnalyticsProxy.logNewsShowEvent(context, count, eventName);
    }

    private void reportClick(String clickEvent) {
        AnalyticsProxy.logNewsClickEvent(context, clickEvent);
    }

    /**
     * With adInterval 3 and seven items C0 to C6, the result is C0 C1 C2 ad C3 C4 C5 ad C6. An ad
     * never comes first and never follows the last item.
     */
    private List<MultipleItemContent> insertAds(List<MultipleItemContent> cellTickContentList) {
        if(adInterval != 0) {
            List<MultipleItemContent> contentList = new ArrayList<>(20);
            int contentCount = cellTickContentList.size();
            for (int i = 0; i < contentCount; i++) {
                if (i != 0 && i % adInterval == 0) {
                    contentList.add(new AdItem(context, adSources,new AdItem.OnAdChangedListener() {
                        @Override
                        public void onAdChanged(AdItem adItem) {
                            // The ad looks up its current index each time it changes, so later
                            // shifts in the list are followed, and an ad no longer in the list is
                            // skipped.
                            int index = adapter.getData().indexOf(adItem);
                            if(index != -1) {
                                adapter.notifyItemChanged(index);
                            }
                        }
                    }));
                }
                contentList.add(cellTickContentList.get(i));
            }

            return contentList;
        }

        return cellTickContentList;

    }

    /**
     * Calls release on every ad item in the adapter's current data.
     */
    private void releaseAds(){
        for (MultipleItemContent item : adapter.getData()) {
            if(item instanceof AdItem) {
                ((AdItem) item).release();
            }
        }
    }

    @Override
    public void onSuccess(List<MultipleItemContent> contentList, int totalCount) {
        if (contentList != null && !contentList.isEmpty()) {
            // The show event here counts the items received, not the total count.
            reportShow("news_celltick_show", contentList.size());

            // Old ads are released before the data that holds them is replaced.
            releaseAds();
            adapter.setNewData(insertAds(contentList));
            loadedCount = totalCount;

            // Marks this category's cache entry as fresh, so the next non-refresh load uses the
            // cache.
            NewsCacheManager.getInstance(context).markNewsUpdated(category.getId() + "_" + category.getLanguage() + category.getCountry());
        }

        // The list is shown even when the fetch returned nothing, which keeps whatever was already
        // there.
        showContent();
    }

    @Override
    public void onFailed(int errorCode) {
        // Shows the error area; tapping it calls refresh.
        showError();
    }

    /**
     * Each of the three state methods shows exactly one of the list, the error area and the
     * spinner, and the spinner animates only while it is shown.
     */
    private void showLoading() {
        recyclerView.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        loadingView.startLoading();
    }

    private void showContent() {
        recyclerView.setVisibility(VISIBLE);
        errorLayout.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        loadingView.stopLoading();
    }

    private void showError() {
        recyclerView.setVisibility(GONE);
        errorLayout.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        loadingView.stopLoading();
    }
}
