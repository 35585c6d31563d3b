/*
 * Template for the record pages. Subclasses supply the records and how to turn one into a title, a
 * subtitle and an address, and this class builds the list once in initView. loadData re-reads the
 * records and swaps them into the adapter; subclasses call it again after changing the data, as
 * their clearAll methods do. The empty text and the list share the page, and only the text's
 * visibility changes.
 */
package com.braranor.latest.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braranor.bookmarks.R;
import com.braranor.commontools.utils.BrowserUtils;

import java.util.List;

/**
 * A page of records shown two lines a row (history, offline pages): a tap opens the record's
 * address in the browser, and a text shows when there are none.
 */
abstract class ListPageFragment<T> extends BaseFragment {
    private TextView mEmptyView;
    private BaseQuickAdapter<T, BaseViewHolder> mAdapter;

    @Override
    public View onBindView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.unite_list_fragment, parent, false);
    }

    @Override
    public void initView() {
        mEmptyView = (TextView) mRootView.findViewById(R.id.empty_view);
        mEmptyView.setText(getEmptyText());
        // Created with null data, so the list stays blank until loadData supplies the first
        // records.
        mAdapter = new BaseQuickAdapter<T, BaseViewHolder>(R.layout.unite_list_item, null) {
            @Override
            protected void convert(BaseViewHolder helper, T item) {
                helper.setText(R.id.unite_item_title, getTitle(item))
                        .setText(R.id.unite_item_subtitle, getSubtitle(item));
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks the row up by position in the adapter's current data, so after a reload a
                // tap maps to the newly loaded record.
                BrowserUtils.openUrl(mContext, getUrl(mAdapter.getItem(position)), false);
            }
        });
        RecyclerView recyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        // Runs last, so the adapter and the empty view already exist when the records arrive.
        loadData();
    }

    protected void loadData() {
        List<T> list = getRecords();
        mAdapter.setNewData(list);
        // getRecords must not return null, because isEmpty is called on the result directly.
        mEmptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    protected abstract int getEmptyText();

    protected abstract List<T> getRecords();

    protected abstract String getTitle(T item);

    protected abstract String getSubtitle(T item);

    protected abstract String getUrl(T item);
}
