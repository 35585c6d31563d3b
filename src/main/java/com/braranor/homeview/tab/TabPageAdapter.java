package com.braranor.homeview.tab;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.homeview.newsview.INewsViewProvider;
import com.braranor.homeview.newsview.celltick.CellTickNewsView;
import com.braranor.homeview.newsview.quickgame.QuickGameView;
import com.braranor.homeview.newsview.taboola.TaboolaNewsView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabPageAdapter extends PagerAdapter {

    /**
     * Tab order here is the page order in the pager.
     */
    private ArrayList<TabItem> mDatas;
    private Context mContext;

    /**
     * Passed only to the TaboolaNewsView page.
     */
    private String mPlacementToOpen;

    /**
     * Cleared by setData, which destroys the pages, so that pages are rebuilt for the new tabs.
     */
    private HashMap<String, INewsViewProvider> mPages;

    public TabPageAdapter(Context context, String placement) {
        mDatas = new ArrayList<>(10);
        mPages = new HashMap<>();
        mContext = context;
        mPlacementToOpen = placement;
    }

    public void setData(List<TabItem> tabItems) {
        if (tabItems != null) {
            ArrayList<INewsViewProvider> dropped = new ArrayList<>(mPages.values());
            mPages.clear();
            mDatas.clear();
            mDatas.addAll(tabItems);
            this.notifyDataSetChanged();
            // The pager has detached the dropped pages above; they are released here.
            for (INewsViewProvider page : dropped) {
                page.destroy();
            }
        }
    }

    /**
     * Returns null for an index out of range or for a tab whose page has not been instantiated
     * yet. Tabs that share a URL share one page.
     */
    public INewsViewProvider getViewProvider(int position) {
        if (position >= 0 && position < mDatas.size()) {
            return mPages.get(mDatas.get(position).getUrl());
        }
        return null;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TabItem tabItem = mDatas.get(position);
        INewsViewProvider page = mPages.get(tabItem.getUrl());
        if (page == null) {
            if ("ume://news/celltick".equals(tabItem.getUrl())) {
                // This page is given the total number of tabs.
                page = new CellTickNewsView(mContext, mDatas.size());
            } else if ("ume://news/taboola".equals(tabItem.getUrl())) {
                page = new TaboolaNewsView(mContext, mPlacementToOpen);
            } else if ("ume://games/quickGame".equals(tabItem.getUrl())) {
                page = new QuickGameView(mContext);
            } else {
                TabPage tabPage = new TabPage(mContext);
                tabPage.setTabItem(tabItem);
                page = tabPage;
            }

            mPages.put(tabItem.getUrl(), page);
        }
        View view = page.getView();
        // A cached view can still have a parent, and addView throws IllegalStateException for a
        // view that is already attached, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page stays in mPages, so it is not destroyed here and is reused when the pager asks
        // for this position again.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every notifyDataSetChanged therefore removes all current items, and the pager
        // instantiates them again from the new list.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mDatas.get(position).getTitle();
    }
}
