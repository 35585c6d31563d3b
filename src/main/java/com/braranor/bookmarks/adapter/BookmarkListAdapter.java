/*
 * Turns a list of Bookmark records into a tree of BookmarkItem nodes under rootId and shows a
 * flattened list of that tree in a ListView, with each row indented by its depth. The constructor
 * builds both the tree and its flattened list, then registers itself as the ListView's click
 * handler, so this adapter handles that ListView's item clicks. A click flips the checked flag of
 * a non-fixed item, rebuilds the flattened list from the tree and refreshes, then reports to the
 * optional ItemClickListener. Subclasses supply each row's view through createItemView.
 */
package com.braranor.bookmarks.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.braranor.bookmarks.BookmarkItem;
import com.braranor.bookmarks.BookmarkUtils;
import com.braranor.sumebrowser.core.db.Bookmark;

import java.util.List;

/**
 * 收藏夹列表使用的适配器
 */
public abstract class BookmarkListAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 收藏项数据
     */
    private List<BookmarkItem> bookmarks;
    /**
     * 展开后实际显示的收藏项数据
     */
    private List<BookmarkItem> shownBookmarks;
    /**
     * Layout加载器
     */
    protected LayoutInflater inflater;
    /**
     * 用于记录选择状态
     */
    private int selectedPosition = -1;

    /**
     * 收藏项点击监听器
     */
    public interface ItemClickListener {
        /**
         * Receives the entry at the clicked position taken from the list as rebuilt by the toggle,
         * together with the clicked row view.
         */
        void onBookmarkClick(BookmarkItem bookmarkItem, int position, View itemView);
    }

    /**
     * 收藏项点击监听器
     */
    private ItemClickListener listener;

    public BookmarkListAdapter(ListView listView, Context context, List<Bookmark> bookmarks, int rootId) {
        this.context = context;
        this.bookmarks = BookmarkUtils.toItems(bookmarks, rootId);
        this.shownBookmarks = BookmarkUtils.flatten(this.bookmarks);
        inflater = LayoutInflater.from(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Runs before the listener call, so the listener and later getCount calls both see
                // the list after the toggle.
                toggleSelection(position);
                if (listener != null) {
                    listener.onBookmarkClick(shownBookmarks.get(position), position, view);
                }
            }
        });
    }

    /**
     * 收藏项点击时，切换勾选
     *
     * @param position 收藏项坐标
     */
    private void toggleSelection(int position) {
        BookmarkItem bookmarkItem = shownBookmarks.get(position);
        if (bookmarkItem != null && !bookmarkItem.isFixed()) {
            bookmarkItem.setChecked(!bookmarkItem.isChecked());
            // The checked flag lives on the tree nodes, so the flat list is built again from the
            // tree rather than patched in place.
            shownBookmarks = BookmarkUtils.flatten(bookmarks); // 重新生成展开后的显示列表
            notifyDataSetChanged();
        }
    }

    /**
     * 设置点击监听
     *
     * @param listener 点击监听
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return shownBookmarks.size();
    }

    @Override
    public Object getItem(int position) {
        return shownBookmarks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookmarkItem item;
        // A position past the end falls back to the last shown entry instead of reading out of
        // range.
        if (position >= shownBookmarks.size()) {
            item = shownBookmarks.get(shownBookmarks.size() - 1);
        } else {
            item = shownBookmarks.get(position);
        }
        View view = createItemView(item, position, convertView, parent);
        // Left padding grows by 36 pixels per depth level, e.g. depth 2 gives 72; the other three
        // sides stay at 3.
        view.setPadding(item.getDepth() * 3 * 12, 3, 3, 3);
        return view;
    }

    /**
     * 创建展示每一项收藏夹的视图
     *
     * @param item        收藏项
     * @param position    收藏项坐标
     * @param convertView 收藏项View
     * @param parent      父View
     */
    public abstract View createItemView(BookmarkItem item, int position, View convertView, ViewGroup parent);
}
