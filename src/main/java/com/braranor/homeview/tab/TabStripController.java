/*
 * Builds and drives the home screen's tab area: a TabLayout strip, a ParentViewPager of news pages
 * and a divider line, inflated from one layout. Tabs come from the news config through
 * buildTabItems and reach the pager via TabPageAdapter, once at construction and again on
 * reloadTabs. Web pages load lazily: the page listener initializes a TabPage only when it is
 * selected. setTabsEnabled passes the strip's state to the pager and the native pages, and the
 * public queries ask the current page.
 */
package com.braranor.homeview.tab;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.commontools.utils.DensityUtils;
import com.braranor.homeview.R;
import com.braranor.homeview.newsview.INewsViewProvider;
import com.braranor.homeview.newsview.celltick.CellTickNewsView;
import com.braranor.homeview.newsview.quickgame.QuickGameView;
import com.braranor.homeview.newsview.taboola.TaboolaNewsView;
import com.braranor.sdata.ConfigHelper;
import com.braranor.sdata.model.NewsConfigModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * tabs 部分
 */
public class TabStripController {

    private Context context;

    private View tabView;

    private ParentViewPager viewPager;

    private TabPageAdapter pageAdapter;

    private ViewPager.OnPageChangeListener pageChangeListener;

    private TabLayout tabLayout;

    private View tabLine;

    private String placement;


    /**
     * The order matters. Views must exist before tabs are set up, the adapter must exist before
     * the page listener reads it, and both must be in place before the tabs start out disabled.
     */
    public TabStripController(Context context, String placement) {
        this.context = context;
        this.placement = placement;
        initViews();
        setupTabs();
        setupPageListener();
        setTabsEnabled(false);
    }

    public View getView() {
        return tabView;
    }

    /**
     * Returns false when the current page has not been created yet.
     */
    public boolean isCurrentScrollTop() {
        int current = viewPager.getCurrentItem();
        INewsViewProvider provider = pageAdapter.getViewProvider(current);
        if (provider != null) {
            return provider.isScrollTop();
        }
        return false;
    }

    /**
     * Zero tabs counts as empty, and two or more tabs never do. With one tab the answer comes from
     * that page if it exists, and is false otherwise. A web TabPage always reports not empty.
     */
    public boolean isEmpty() {
        boolean empty = pageAdapter.getCount() <= 0;
        if (!empty && pageAdapter.getCount() == 1) {
            INewsViewProvider provider = pageAdapter.getViewProvider(0);
            if (provider != null) {
                empty = provider.isEmpty();
            }
        }
        return empty;
    }

    public void refreshCurrent() {
        int current = viewPager.getCurrentItem();
        INewsViewProvider provider = pageAdapter.getViewProvider(current);
        if (provider != null) {
            provider.refreshView();
        }
    }

    /**
     * The listener is removed first. Only pages already created are destroyed, and their views
     * stay in the pager.
     */
    public void destroy() {
        viewPager.removeOnPageChangeListener(pageChangeListener);
        int count = pageAdapter.getCount();
        for (int i = 0; i < count; i++) {
            INewsViewProvider provider = pageAdapter.getViewProvider(i);
            if (provider != null) {
                provider.destroy();
            }
        }
    }

    /**
     * The same flag goes to the pager's scroll setting and, through updateProviderVisibility, to
     * the pages.
     */
    public void setTabsEnabled(boolean enabled) {
        if (enabled) {
            viewPager.setCanScrollCellTickView(true);
        } else {
            viewPager.setCanScrollCellTickView(false);
        }
        updateProviderVisibility(enabled);
    }

    /**
     * passes the tab visibility on to the pages; hidden pages are scrolled back to the start
     */
    private void updateProviderVisibility(boolean visible) {
        int count = pageAdapter.getCount();
        for (int i = 0; i < count; i++) {
            INewsViewProvider provider = pageAdapter.getViewProvider(i);
            // CellTick pages are also told whether the strip is visible. QuickGameView and
            // TaboolaNewsView pages are only reset when hidden, and web pages are left alone.
            if (provider != null && provider instanceof CellTickNewsView) {
                ((CellTickNewsView) provider).setTabLayoutVisible(visible);
                if (!visible) {
                    ((CellTickNewsView) provider).scrollToPosition(0);
                }
            } else if (provider != null && provider instanceof QuickGameView) {
                if (!visible) {
                    ((QuickGameView) provider).scrollToPosition(0);
                }
            } else if (provider != null && provider instanceof TaboolaNewsView) {
                if (!visible) {
                    ((TaboolaNewsView) provider).scrollToTop();
                }
            }
        }
    }

    private void initViews() {
        tabView = LayoutInflater.from(context).inflate(R.layout.home_tab_view_layout, null);
        tabLayout = (TabLayout) tabView.findViewById(R.id.tab_layout);
        viewPager = (ParentViewPager) tabView.findViewById(R.id.viewpager);
        tabLine = tabView.findViewById(R.id.line);
        adjustTabWidths();
    }

    /**
     * adjust width of each tab
     */
    private void adjustTabWidths() {
        // Posted so it runs after the tabs are laid out and their text views have widths.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LinearLayout tabs = (LinearLayout) tabLayout.getChildAt(0);
                    int tabLayoutPadding = DensityUtils.dip2px(context.getApplicationContext(), 2);
                    int margins = DensityUtils.dip2px(context.getApplicationContext(), 10);
                    for (int i = 0; i < tabs.getChildCount(); i++) {
                        View tab = tabs.getChildAt(i);

                        // Reads the tab view's private "textView" field. If that field is absent,
                        // the exception is caught below and the tabs keep their default widths.
                        Field textViewField = tab.getClass().getDeclaredField("textView");
                        textViewField.setAccessible(true);

                        TextView textView = (TextView) textViewField.get(tab);

                        // remove default padding for tab item
                        tab.setPadding(0, 0, 0, 0);

                        int tabWidth = textView.getWidth();
                        if (tabWidth == 0) {
                            // A width of 0 means the text view is not laid out yet. measure(0, 0)
                            // uses UNSPECIFIED specs, which gives the text's natural width.
                            textView.measure(0, 0);
                            tabWidth = textView.getMeasuredWidth();
                        }

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
                        // A tab's width is its text width plus 2dp on each side, with 10dp
                        // margins. At density 2, an 80px text gives an 88px tab with 20px margins.
                        params.width = tabWidth + tabLayoutPadding * 2;
                        params.leftMargin = margins;
                        params.rightMargin = margins;
                        tab.setLayoutParams(params);
                        tab.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * With one tab, the strip and line are hidden but the pager stays. With none, all three are
     * hidden, and with more, the line is shown. The adapter is set before setupWithViewPager so
     * the strip takes its titles from getPageTitle.
     */
    private void setupTabs() {
        ArrayList<TabItem> tabItems = buildTabItems();
        int tabCount = tabItems.size();
        if (tabCount == 0) {
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            tabLine.setVisibility(View.GONE);
        } else if (tabCount == 1) {
            tabLayout.setVisibility(View.GONE);
            tabLine.setVisibility(View.GONE);
        } else {
            viewPager.setCanScrollCellTickView(false);
            tabLine.setVisibility(View.VISIBLE);
        }
        pageAdapter = new TabPageAdapter(context, placement);
        pageAdapter.setData(tabItems);
        viewPager.setAdapter(pageAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Unlike setupTabs, it sets the visibility of the views in every case, because an earlier load
     * may have hidden them.
     */
    public void reloadTabs() {
        ArrayList<TabItem> tabItems = buildTabItems();
        int tabCount = tabItems.size();
        if (tabCount == 0) {
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            tabLine.setVisibility(View.GONE);
        } else if (tabCount == 1) {
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            tabLine.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        } else {
            viewPager.setCanScrollCellTickView(false);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            tabLine.setVisibility(View.VISIBLE);
        }
        pageAdapter.setData(tabItems);
        // The pager reports no selection when its position stays the same, so the rebuilt page
        // there is initialized by hand.
        pageChangeListener.onPageSelected(viewPager.getCurrentItem());

        // The strip recreates its tab views when the adapter changes, so their widths are adjusted
        // again.
        adjustTabWidths();
    }

    private void setupPageListener() {
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only web pages need this. TabPage.initialize loads its page once, so selecting
                // it again does not reload it.
                INewsViewProvider provider = pageAdapter.getViewProvider(position);
                if (provider != null && provider instanceof TabPage) {
                    ((TabPage) provider).initialize();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        viewPager.addOnPageChangeListener(pageChangeListener);
        // The pager does not report the selection of its first page, and that page only exists
        // after the first layout, so the initial call is posted.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                pageChangeListener.onPageSelected(viewPager.getCurrentItem());
            }
        });
    }

    private ArrayList<TabItem> buildTabItems() {
        ArrayList<TabItem> items = new ArrayList<>(4);
        // Each config entry becomes one tab, in config order; a null or empty list gives no tabs.
        List<NewsConfigModel.TabsConBean> tabs = ConfigHelper.getNewsConfig(context).getTabsCon();
        if (tabs != null && !tabs.isEmpty()) {
            for (NewsConfigModel.TabsConBean item : tabs) {
                items.add(new TabItem(item.getTabId(), item.getTitle(), item.getUrl()));
            }
        }
        return items;
    }
}
