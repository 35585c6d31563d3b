package com.braranor.homeview.newsview.celltick;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One ContentListView a category, titled with the category's name. Pages are kept once made.
 */
public class CellTickPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<CellTickCategory> categories = new ArrayList<>();
    private final SparseArray<ContentListView> views = new SparseArray<>();

    public CellTickPagerAdapter(Context context) {
        this.context = context;
    }

    public void setCategoryData(List<CellTickCategory> categoryList) {
        categories.clear();
        categories.addAll(categoryList);
        views.clear();
        notifyDataSetChanged();
    }

    /** The page at the position, or null when it has not been made yet. */
    public ContentListView getView(int position) {
        return views.get(position);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ContentListView view = views.get(position);
        if (view == null) {
            view = ContentListView.create(context, categories.get(position));
            views.put(position, view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager shows its first page without a page change: the shown page loads here.
        if (object != null) {
            ((ContentListView) object).onPageShown();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }
}
