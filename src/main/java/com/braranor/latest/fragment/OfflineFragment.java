/*
 * Shows the pages saved by OfflineConfigManager through the shared list page. The name is the
 * title, the stored size formatted for display is the subtitle, and a file URI built from the
 * saved path is the address a tap opens.
 */
package com.braranor.latest.fragment;

import android.net.Uri;
import android.text.format.Formatter;

import com.braranor.bookmarks.R;
import com.braranor.sdata.configmanager.OfflineConfigManager;
import com.braranor.sdata.configmanager.SDataBaseCenter;
import com.braranor.sdata.db.OfflinePageBean;

import java.io.File;
import java.util.List;

/**
 * The pages saved for offline reading, newest first; a tap opens the saved file in the browser.
 */
public class OfflineFragment extends ListPageFragment<OfflinePageBean> {

    public static OfflineFragment newInstance() {
        return new OfflineFragment();
    }

    /**
     * Deletes every saved page with its file.
     */
    public void clearAll() {
        manager().deleteAll();
        loadData();
    }

    @Override
    protected int getEmptyText() {
        return R.string.offline_empty;
    }

    @Override
    protected List<OfflinePageBean> getRecords() {
        return manager().getAllItems();
    }

    @Override
    protected String getTitle(OfflinePageBean item) {
        return item.getName();
    }

    @Override
    protected String getSubtitle(OfflinePageBean item) {
        return Formatter.formatFileSize(mContext, item.getSize());
    }

    @Override
    protected String getUrl(OfflinePageBean item) {
        return Uri.fromFile(new File(item.getPath())).toString();
    }

    /**
     * Looked up on each call rather than kept, so SDataBaseCenter.init must have run; until then
     * getInstance returns null.
     */
    private static OfflineConfigManager manager() {
        return SDataBaseCenter.getInstance().getOfflineConfigManager();
    }
}
