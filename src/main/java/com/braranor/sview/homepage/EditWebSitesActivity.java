/*
 * Loads the site list from the intent, drops null entries and the add cell, and shows the rest in
 * an editable ScrollLayout of 2 rows by 5 columns with the leading fixed sites locked. The page
 * shown is tracked through the page listener. finish() saves mList through HomeDataManager and
 * posts it with that page, so leaving by the done button or by back does both.
 */
package com.braranor.sview.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.sdata.configcenter.HomeDataManager;
import com.braranor.sdata.db.WebSiteBean;
import com.braranor.sview.R;
import com.braranor.sview.adapter.ScrollAdapter;
import com.braranor.sview.ui.ScrollLayout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Edits the home page grid (action com.sume.add.edit): delete marks and drag to move, the fixed
 * sites aside. Leaving stores the list and hands it with the page shown to the grid (bus event 14).
 */
public class EditWebSitesActivity extends Activity implements ScrollLayout.OnPageChangedListener {
    private ArrayList<WebSiteBean> mList;
    private int mCurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_edit_web_sites);
        // Unchecked cast of the serialized extra; a missing extra gives an empty list, so the grid
        // shows no cells.
        mList = (ArrayList<WebSiteBean>) getIntent().getSerializableExtra("web_site_list");
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // The grid's "add" cell has no place here.
        Iterator<WebSiteBean> it = mList.iterator();
        // Removal goes through the iterator, since removing from mList inside this loop would
        // throw ConcurrentModificationException.
        while (it.hasNext()) {
            WebSiteBean bean = it.next();
            if (bean == null || "http://addtopsite_protocol".equals(bean.getUrl())) {
                it.remove();
            }
        }
        // The same fixed count goes to both the adapter and the grid, so they agree on which
        // leading cells stay locked.
        int fixed = HomeDataManager.getWebSitesFixed(this);
        final ScrollLayout grid = findViewById(R.id.edit_web_grid);
        ScrollAdapter adapter = new ScrollAdapter(this, mList);
        adapter.setEdit(true);
        adapter.setFixedCount(fixed);
        adapter.setOnDataChangeListener(new ScrollAdapter.OnDataChangeListener() {
            @Override
            public void onDataChange() {
                // Any data change reported by the adapter rebuilds every cell of the grid from the
                // adapter.
                grid.refreshView();
            }
        });
        grid.setSaAdapter(adapter);
        grid.setOnPageChangedListener(this);
        grid.setFixedCount(fixed);
        grid.setColCount(5);
        grid.setRowCount(2);
        grid.setEdit(true);
        grid.refreshView();
        // select() clamps the page and calls onPage2Other, which seeds mCurrent; this only works
        // because the listener is set above.
        grid.select(getIntent().getIntExtra("current_page", 0));
        findViewById(R.id.edit_web_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onPage2Other(int nextPage, int current) {
        mCurrent = current;
    }

    @Override
    public void finish() {
        HomeDataManager.saveWebSites(this, mList);
        BusEventData event = new BusEventData();
        event.setCode(14);
        // The event gets its own copy of the list.
        event.setList(new ArrayList<>(mList));
        event.setCurrent(mCurrent);
        AppBus.getInstance().post(event);
        super.finish();
    }
}
