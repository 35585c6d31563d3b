/*
 * Inflates the shared news content layout and switches it, through show, between three states:
 * loading while a request runs, the list once items arrive, and an error view when the fetch
 * returns null. Each refresh fetches sponsored items for the device language on the thread pool
 * and posts the outcome to the main thread, where it replaces the adapter's whole data set. A tap
 * on the error view starts another refresh. A tap on a row opens its url and logs a click.
 */
package com.braranor.homeview.newsview.taboola;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.braranor.commontools.analytics.AnalyticsProxy;
import com.braranor.commontools.executor.ThreadPoolManager;
import com.braranor.commontools.utils.BrowserUtils;
import com.braranor.commontools.utils.HandlerUtils;
import com.braranor.homeview.R;
import com.braranor.homeview.newsview.INewsViewProvider;
import com.braranor.homeview.newsview.MultipleItemContent;
import com.braranor.homeview.newsview.celltick.ContentListAdapter;
import com.braranor.homeview.newsview.loadingview.CircleLoadingView;
import com.braranor.homeview.newsview.sponsored.TaboolaSponsoredBean;
import com.braranor.homeview.newsview.sponsored.TaboolaSponsoredProvider;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The Taboola tab: the items of the sponsored content service (TaboolaSponsoredProvider) as a
 * list; a tap opens the item in the browser. The placement the app was opened for (null for
 * none) is not asked for: the sponsored service has no placements.
 */
public class TaboolaNewsView extends RelativeLayout implements INewsViewProvider {
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final ContentListAdapter adapter;
    private final CircleLoadingView loadingView;
    private final View errorLayout;

    public TaboolaNewsView(Context context, String placement) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.news_content_layout, this);
        recyclerView = (RecyclerView) findViewById(android.R.id.list);
        loadingView = (CircleLoadingView) findViewById(R.id.news_loading_view);
        errorLayout = findViewById(R.id.loading_error_layout);
        errorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView();
            }
        });
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ContentListAdapter(null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any row type opens its getUrl value; nothing is opened or logged when no item is
                // found at the position.
                MultipleItemContent item = (MultipleItemContent) adapter.getItem(position);
                if (item != null) {
                    BrowserUtils.openUrl(getContext(), item.getUrl(), false, false);
                    AnalyticsProxy.logNewsClickEvent(getContext(), "news_taboola_click");
                }
            }
        });
        // The fetch starts from the constructor, so the view begins loading as soon as it is made,
        // before it is attached.
        refreshView();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isScrollTop() {
        // Counts as at the top while the error view shows, or when the first fully visible row is
        // position 0 or none at all (the call gives -1 for an empty list or when no row is fully
        // visible).
        return errorLayout.isShown() || layoutManager.findFirstCompletelyVisibleItemPosition() <= 0;
    }

    @Override
    public void refreshView() {
        // The loading view replaces the list or the error view before the request, so a retry from
        // the error view hides the error at once.
        show(loadingView);
        loadingView.startLoading();
        // The context is read on the main thread and captured for both the pool task and the
        // posted result.
        final Context context = getContext();
        // The request blocks for up to 3 seconds, so it runs on the pool.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<TaboolaSponsoredBean> items = TaboolaSponsoredProvider.fetchTaboolaSponsoredList(
                        context, Locale.getDefault().getLanguage(), System.getProperty("http.agent"));
                HandlerUtils.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The arc's redraw loop is stopped before the views switch, whatever the
                        // outcome.
                        loadingView.stopLoading();
                        // Only null counts as failure; an empty list succeeds, shows an empty list
                        // and logs a show event of 0 items.
                        if (items == null) {
                            show(errorLayout);
                        } else {
                            // setNewData replaces rather than appends, so each refresh starts the
                            // list over; the copy widens the element type to MultipleItemContent.
                            adapter.setNewData(new ArrayList<MultipleItemContent>(items));
                            show(recyclerView);
                            AnalyticsProxy.logNewsShowEvent(context, items.size(), "news_taboola_show");
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean isEmpty() {
        // Stays true while the first request is loading, after it fails, and after a success that
        // brought no items.
        return adapter.getData().isEmpty();
    }

    @Override
    public void destroy() {
    }

    public void scrollToTop() {
        // Jumps to the first row without a smooth scroll.
        recyclerView.scrollToPosition(0);
    }

    /** Shows one of the list, the loading view and the error view. */
    private void show(View shown) {
        // After each call exactly one of the three views is visible when it is passed; any other
        // view hides all three.
        recyclerView.setVisibility(shown == recyclerView ? VISIBLE : GONE);
        loadingView.setVisibility(shown == loadingView ? VISIBLE : GONE);
        errorLayout.setVisibility(shown == errorLayout ? VISIBLE : GONE);
    }
}
