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
import com.braranor.sumebrowser.core.db.BrowserDBService;
import com.braranor.sumebrowser.core.db.History;

import java.util.List;

/**
 * The visited pages, newest first; a tap opens the page in the browser.
 */
public class HistoryFragment extends BaseFragment {
    private TextView mEmptyView;
    private BaseQuickAdapter<History, BaseViewHolder> mAdapter;

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Override
    public View onBindView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.unite_list_fragment, parent, false);
    }

    @Override
    public void initView() {
        mEmptyView = (TextView) mRootView.findViewById(R.id.empty_view);
        mEmptyView.setText(R.string.history_empty);
        mAdapter = new BaseQuickAdapter<History, BaseViewHolder>(R.layout.unite_list_item, null) {
            @Override
            protected void convert(BaseViewHolder helper, History item) {
                helper.setText(R.id.unite_item_title, item.getTitle())
                        .setText(R.id.unite_item_subtitle, item.getUrl());
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BrowserUtils.openUrl(mContext, mAdapter.getItem(position).getUrl(), false);
            }
        });
        RecyclerView recyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        loadData();
    }

    public void clearAll() {
        BrowserDBService.getInstance().deleteAllHistory();
        loadData();
    }

    private void loadData() {
        List<History> list = BrowserDBService.getInstance().getHistory();
        mAdapter.setNewData(list);
        mEmptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
