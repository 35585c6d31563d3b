/*
 * Shows news as a tabbed pager of categories. It first tries the cached category list and falls
 * back to a network fetch when the cache is stale, empty or fails. Once categories arrive, the
 * pager adapter gets them, the active tab strip is bound to the pager, tab widths are adjusted,
 * and the content area replaces the spinner. A failed network fetch shows an error area that
 * retries when tapped. The view is the callback for its own network fetch and times each fetch
 * from requestStartTime for an analytics event, while refresh, scroll and emptiness calls go to
 * the page currently shown.
 */
package com.braranor.homeview.newsview.celltick;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.commontools.analytics.AnalyticsProxy;
import com.braranor.commontools.logger.UmeLogger;
import com.braranor.commontools.utils.DensityUtils;
import com.braranor.commontools.utils.PhoneInfo;
import com.braranor.homeview.R;
import com.braranor.homeview.newsview.INewsViewProvider;
import com.braranor.homeview.newsview.NewsCacheManager;
import com.braranor.homeview.newsview.loadingview.CircleLoadingView;

import java.lang.reflect.Field;
import java.util.Locale;

public class CellTickNewsView extends RelativeLayout implements INewsViewProvider,
        INewsDataCallback {
    private Context context;
    private TabLayout tabLayout;
    private TabLayout moreTabLayout;
    /**
     * Points at either tabLayout or moreTabLayout, chosen once in initView from tabCount; all
     * later tab binding and visibility changes go through it.
     */
    private TabLayout activeTabLayout;
    private View newsListLayout;
    private View errorLayout;
    private View line;
    private ViewPager viewPager;
    private CircleLoadingView loadingView;

    private int tabCount;

    private String language;
    private String country;

    private CellTickPagerAdapter pagerAdapter;

    /**
     * Set when a network category fetch starts; reportRequestResult subtracts it from the current
     * time to get the request duration.
     */
    private long requestStartTime;

    public CellTickNewsView(Context context, int tabCount) {
        super(context, null);

        // Must be stored before initView runs, because initView reads it to pick the tab strip.
        this.tabCount = tabCount;

        initView(context);
    }

    private void initView(Context context) {
        setBackgroundResource(R.color.white_ffffff);
        LayoutInflater.from(context).inflate(R.layout.cell_tick_news_layout, this);

        this.context = context;
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        line = findViewById(R.id.line);
        newsListLayout = findViewById(R.id.news_list_layout);
        loadingView = (CircleLoadingView) findViewById(R.id.news_loading_view);
        errorLayout = findViewById(R.id.loading_error_layout);
        // Tapping the error area starts a new category load and brings the spinner back.
        errorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories();
                showLoading();
            }
        });
        moreTabLayout = (TabLayout) findViewById(R.id.more_tab_layout);
        moreTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // On the more-tab strip, selecting the first tab gives the strip a 13dp left
                // margin, and selecting any other tab sets the margin back to 0.
                if (tab.getPosition() == 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) moreTabLayout.getLayoutParams();
                    params.leftMargin = DensityUtils.dip2px(context, 13);
                    moreTabLayout.setLayoutParams(params);
                } else {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) moreTabLayout.getLayoutParams();
                    params.leftMargin = 0;
                    moreTabLayout.setLayoutParams(params);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // With more than one tab, the more-tab strip and the divider line are used. With a
        // tabCount of 1 or less, the plain strip is used and the line is hidden.
        if (tabCount > 1) {
            tabLayout.setVisibility(GONE);
            moreTabLayout.setVisibility(VISIBLE);
            line.setVisibility(VISIBLE);
            activeTabLayout = moreTabLayout;
        } else {
            tabLayout.setVisibility(VISIBLE);
            moreTabLayout.setVisibility(GONE);
            line.setVisibility(GONE);
            activeTabLayout = tabLayout;
        }

        // The adapter and page listener are set up before loading because the load callbacks fill
        // the adapter. The locale is read before loading because language and country form both
        // the cache key and the request parameters.
        pagerAdapter = new CellTickPagerAdapter(context);

        addPageListener();

        initLocale();

        loadCategories();
        showLoading();

        // Tabs start hidden whatever loads; a caller shows them through setTabLayoutVisible.
        setTabLayoutVisible(false);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isScrollTop() {
        // While the error area is shown, the view counts as being at the top. Otherwise the
        // current page must exist and be scrolled to its first item.
        boolean scrollTop = true;
        if (!errorLayout.isShown()) {
            ContentListView contentListView = pagerAdapter.getView(viewPager.getCurrentItem());
            if (contentListView == null || !contentListView.isAtTop()) {
                scrollTop = false;
            }
        }

        return scrollTop;
    }

    @Override
    public void refreshView() {
        int currentItem = viewPager.getCurrentItem();
        ContentListView contentListView = pagerAdapter.getView(currentItem);
        if (contentListView != null) {
            contentListView.refresh();
        }
    }

    @Override
    public boolean isEmpty() {
        int currentItem = viewPager.getCurrentItem();
        ContentListView contentListView = pagerAdapter.getView(currentItem);
        if (contentListView != null) {
            return contentListView.isEmpty();
        } else {
            // When no page view exists for the current index, emptiness falls back to whether the
            // adapter has any pages at all.
            return pagerAdapter.getCount() <= 0;
        }
    }

    @Override
    public void destroy() {
        // Lets every built page release what it holds, such as the ad items in its list.
        int pageCount = pagerAdapter.getCount();
        for (int i = 0; i < pageCount; i++) {
            ContentListView contentListView = pagerAdapter.getView(i);
            if (contentListView != null) {
                contentListView.destroy();
            }
        }
    }

    public void setTabLayoutVisible(boolean visible) {
        activeTabLayout.setVisibility(visible ? VISIBLE : GONE);
        // The divider stays hidden when there are no pages, even if the tabs are asked to show.
        if (pagerAdapter.getCount() == 0) {
            line.setVisibility(GONE);
        } else {
            line.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void scrollToPosition(int position) {
        int currentItem = viewPager.getCurrentItem();
        ContentListView contentListView = pagerAdapter.getView(currentItem);
        if (contentListView != null) {
            contentListView.scrollToPosition(position);
        }
    }

    private void initLocale() {
        language = Locale.getDefault().getLanguage();
        country = PhoneInfo.getInstance(context).getCountry(context);
    }

    private void adjustTabPadding() {
        // Runs after the next layout pass, so the tab views exist and may already have widths.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The strip's first child is taken to be the row that holds one view per tab.
                    LinearLayout tabLayoutContainer = (LinearLayout) tabLayout.getChildAt(0);
                    int paddingBorder = DensityUtils.dip2px(context.getApplicationContext(), 2);
                    int paddingHorizontal = DensityUtils.dip2px(context.getApplicationContext(), 10);
                    for (int i = 0; i < tabLayoutContainer.getChildCount(); i++) {
                        View tabView = tabLayoutContainer.getChildAt(i);
                        // The tab view keeps its title in a private field
                        Field field = tabView.getClass().getDeclaredField("mTextView");
                        field.setAccessible(true);
                        TextView textView = (TextView) field.get(tabView);
                        tabView.setPadding(0, 0, 0, 0);
                        // Each tab becomes as wide as its title plus 2dp on each side, with a 10dp
                        // margin left and right. If 2dp comes to 4px and the title is 80px wide,
                        // the tab becomes 88px wide with 20px margins.
                        int contentWidth = textView.getWidth();

                        // A title that has not been laid out yet reports width 0, so it is
                        // measured with unspecified size to get its natural width.
                        if (contentWidth == 0) {
                            textView.measure(0, 0);
                            contentWidth = textView.getMeasuredWidth();
                        }

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        layoutParams.width = contentWidth + 2 * paddingBorder;
                        layoutParams.leftMargin = paddingHorizontal;
                        layoutParams.rightMargin = paddingHorizontal;

                        tabView.setLayoutParams(layoutParams);
                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadCategories() {
        // The cache key joins language and country, so each locale is tracked separately. A stale
        // entry goes straight to the network with this view as the callback.
        if (NewsCacheManager.getInstance(context).needsCategoryUpdate(".category_" + language + country)) {
            CellTickRepository.fetchCategories(context, language, country, this);
            requestStartTime = System.currentTimeMillis();
        } else {
            // Cached categories are used directly. An empty cached list or a cache failure falls
            // back to a network fetch, timed from just before it starts.
            CellTickRepository.loadCachedCategories(context, language, country, new INewsDataCallback() {
                @Override
                public void onSuccess(Object data) {
                    CellTickCategoryData categoryData = (CellTickCategoryData) data;
                    if (categoryData != null && !categoryData.isEmpty()) {
                        pagerAdapter.setCategoryData(categoryData.getCategories());
                        viewPager.setAdapter(pagerAdapter);
                        // Binding after setAdapter lets the strip build its tabs from the
                        // adapter's pages.
                        activeTabLayout.setupWithViewPager(viewPager);
                        adjustTabPadding();

                        // This cached path neither marks the category cache as updated nor reports
                        // an analytics event.
                        showContent();
                    } else {
                        requestStartTime = System.currentTimeMillis();
                        CellTickRepository.fetchCategories(context, language, country, CellTickNewsView.this);
                    }
                }

                @Override
                public void onFailed(int errorCode) {
                    requestStartTime = System.currentTimeMillis();
                    CellTickRepository.fetchCategories(context, language, country, CellTickNewsView.this);
                }
            });
        }
    }

    private void addPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tells the newly selected page that it is visible, so it can make its first load.
                ContentListView contentListView = pagerAdapter.getView(position);
                if (contentListView != null) {
                    contentListView.onPageShown();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Non-empty data builds the pages and tabs, marks this locale's category cache as fresh and
     * reports success with code 0. Null or empty data reports code -3, shows the empty content
     * area without the divider, and returns before the success report.
     */
    public void showCategories(CellTickCategoryData categoryData) {
        if (categoryData != null && !categoryData.isEmpty()) {
            pagerAdapter.setCategoryData(categoryData.getCategories());
            viewPager.setAdapter(pagerAdapter);
            activeTabLayout.setupWithViewPager(viewPager);
            adjustTabPadding();

            showContent();

            NewsCacheManager.getInstance(context).markCategoryUpdated(".category_" + language + country);
        } else {
            reportRequestResult(false, -3);

            showContent();
            line.setVisibility(GONE);
            return;
        }

        reportRequestResult(true, 0);
    }

    @Override
    public void onSuccess(Object data) {
        // The fetched data is cast and passed on; a null result takes the empty branch of
        // showCategories.
        showCategories((CellTickCategoryData) data);
    }

    @Override
    public void onFailed(int errorCode) {
        // Shows the error area, which retries when tapped, and reports the fetch's error code.
        UmeLogger.i("CellTickNewsView: load categoryData error %d", errorCode);

        showError();

        reportRequestResult(false, errorCode);
    }

    private void reportRequestResult(boolean success, int errorCode) {
        // The duration is in milliseconds since the most recent requestStartTime.
        long requestDuration = System.currentTimeMillis() - requestStartTime;

        AnalyticsProxy.logNewsRequestEvent(context, requestDuration, success, errorCode);
    }

    /**
     * Each of the three state methods shows exactly one of the list, the error area and the
     * spinner, and the spinner animates only while it is shown.
     */
    private void showLoading() {
        newsListLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        loadingView.startLoading();
    }

    private void showContent() {
        newsListLayout.setVisibility(VISIBLE);
        errorLayout.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        loadingView.stopLoading();
    }

    private void showError() {
        newsListLayout.setVisibility(GONE);
        errorLayout.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        loadingView.stopLoading();
    }
}
