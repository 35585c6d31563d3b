package com.braranor.latest.fragment;

import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braranor.bookmarks.R;
import com.braranor.commontools.utils.BrowserUtils;
import com.braranor.sdata.configmanager.OfflineConfigManager;
import com.braranor.sdata.configmanager.SDataBaseCenter;
import com.braranor.sdata.db.OfflinePageBean;

import java.io.File;
import java.util.List;

/**
 * The pages saved for offline reading, newest first; a tap opens the saved file in the browser.
 */
public class OfflineFragment extends BaseFragment {
    private TextView mEmptyView;
    private BaseQuickAdapter<OfflinePageBean, BaseViewHolder> mAdapter;

    public static OfflineFragment newInstance() {
        return new OfflineFragment();
    }

    @Override
    public View onBindView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.unite_list_fragment, parent, false);
    }

    @Override
    public void initView() {
        mEmptyView = (TextView) mRootView.findViewById(R.id.empty_view);
        mEmptyView.setText(R.string.offline_empty);
        mAdapter = new BaseQuickAdapter<OfflinePageBean, BaseViewHolder>(R.layout.unite_list_item, null) {
            @Override
            protected void convert(BaseViewHolder helper, OfflinePageBean item) {
                helper.setText(R.id.unite_item_title, item.getName())
                        .setText(R.id.unite_item_subtitle, Formatter.formatFileSize(mContext, item.getSize()));
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String path = mAdapter.getItem(position).getPath();
                BrowserUtils.openUrl(mContext, Uri.fromFile(new File(path)).toString(), false);
            }
        });
        RecyclerView recyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        loadData();
    }

    /**
     * Deletes every saved page with its file.
     */
    public void clearAll() {
        manager().deleteAll();
        loadData();
    }

    private void loadData() {
        List<OfflinePageBean> list = manager().getAllItems();
        mAdapter.setNewData(list);
        mEmptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static OfflineConfigManager manager() {
        return SDataBaseCenter.getInstance().getOfflineConfigManager();
    }
}
