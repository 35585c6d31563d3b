/*
 * Fills the shared list page with browsing history from the app-wide BrowserDBService. Each row
 * shows the title above the address, and the address is what a tap opens.
 */
package com.braranor.latest.fragment;

import com.braranor.bookmarks.R;
import com.braranor.sumebrowser.core.db.BrowserDBService;
import com.braranor.sumebrowser.core.db.History;

import java.util.List;

/**
 * The visited pages, newest first; a tap opens the page in the browser.
 */
public class HistoryFragment extends ListPageFragment<History> {

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    /**
     * Must run after the view exists, because loadData uses the adapter built in initView.
     * Reloading right after the delete shows the empty text at once.
     */
    public void clearAll() {
        BrowserDBService.getInstance().deleteAllHistory();
        loadData();
    }

    @Override
    protected int getEmptyText() {
        return R.string.history_empty;
    }

    @Override
    protected List<History> getRecords() {
        return BrowserDBService.getInstance().getHistory();
    }

    @Override
    protected String getTitle(History item) {
        return item.getTitle();
    }

    @Override
    protected String getSubtitle(History item) {
        return item.getUrl();
    }

    @Override
    protected String getUrl(History item) {
        return item.getUrl();
    }
}
