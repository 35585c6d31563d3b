/*
 * The home-page grid of site shortcuts. It loads the site list on a pool thread and makes sure one
 * add-cell placeholder is present. It then posts to a main-thread handler that inflates the layout
 * and wires a ScrollLayout of 5 columns by 2 rows to a ScrollAdapter over that list. The page dots
 * are rebuilt on each page change and each save. Bus events update the list: code 14 saves an
 * edit, code 15 adds a site and code 295 reloads. destroy() unregisters from the bus and drops the
 * handler.
 */
package com.braranor.sview.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.executor.ThreadPoolManager;
import com.braranor.commontools.utils.DensityUtils;
import com.braranor.sdata.configcenter.HomeDataManager;
import com.braranor.sdata.db.WebSiteBean;
import com.braranor.sview.R;
import com.braranor.sview.adapter.ScrollAdapter;
import com.braranor.sview.ui.CustomDotView;
import com.braranor.sview.ui.ScrollLayout;

import java.util.ArrayList;

public class WebSitesView extends LinearLayout implements View.OnClickListener, ScrollAdapter.OnSkipToAddWebListener, ScrollLayout.OnPageChangedListener, ScrollLayout.OnSkipToAddListener {
    private Context mContext;
    private WebSiteBean mAddCellBean;
    private ArrayList<WebSiteBean> mWebSiteList;
    /**
     * Used only until the loader replaces it with the stored value.
     */
    private int mFixedCount = 2;
    private ScrollLayout mContainer;
    private ScrollAdapter mScrollAdapter;
    /**
     * The page shown now. It is passed to the edit screen and used to mark the dots.
     */
    private int mCurrent;
    private LinearLayout mGuidePointsLL;
    private View line;
    private boolean topSiteShowed;

    public WebSitesView(Context context) {
        this(context, null);
    }

    public WebSitesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public WebSitesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // Registered at construction; destroy() is the only place that unregisters.
        AppBus.getInstance().register(this);
        initData();
    }

    public View getLine() {
        return line;
    }

    protected void initData() {
        // This one instance is the placeholder appended by every save and add.
        mAddCellBean = new WebSiteBean("", "http://addtopsite_protocol", "icon_homepage_add_topsite_icon.png");
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mWebSiteList = HomeDataManager.getWebSites(mContext);
                boolean hasAddCell = false;
                if (mWebSiteList != null && !mWebSiteList.isEmpty()) {
                    for (WebSiteBean itemBean : mWebSiteList) {
                        // Matched by URL because loaded beans are separate objects from
                        // mAddCellBean.
                        if (null != itemBean && "http://addtopsite_protocol".equals(itemBean.getUrl())) {
                            hasAddCell = true;
                        }
                    }
                }
                // A null load is left null, so the grid shows nothing.
                if (null != mWebSiteList && !hasAddCell) {
                    mWebSiteList.add(mAddCellBean);
                }
                mFixedCount = HomeDataManager.getWebSitesFixed(mContext);

                // After destroy() the handler is null, and loaded data is not shown. It is read once,
                // as destroy() on the UI thread can null it between the check and the send.
                Handler target = handler;
                if (null != target){
                    target.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * A Handler made without a Looper binds to the constructing thread, so inflation runs on the
     * UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            inflateView(R.layout.layout_home_websites);
        }
    };

    public void inflateView(int layoutId) {
        // A reload (event 295) builds the grid anew on page 0, in place of the one shown.
        removeAllViews();
        // Each rebuild starts on page 0, for both the dots and the edit screen.
        mCurrent = 0;
        LayoutInflater.from(mContext).inflate(layoutId, this);
        mGuidePointsLL = findViewById(R.id.ll_guide_points);
        line = findViewById(R.id.website_line);
        topSiteShowed = true;
        initWebSiteView();
        initGuidePoints(0);
    }

    private void initWebSiteView() {
        mContainer = findViewById(R.id.container);
        mScrollAdapter = new ScrollAdapter(mContext, mWebSiteList);
        mContainer.setOnPageChangedListener(this);
        mContainer.setSaAdapter(mScrollAdapter);
        mScrollAdapter.setOnSkipToAddWebListener(this);
        mContainer.setOnSkipToAddListener(this);
        // The fixed count, adapter and grid size are set before refreshView, so the first draw
        // uses them.
        mContainer.setFixedCount(mFixedCount);
        mContainer.setColCount(5);
        mContainer.setRowCount(2);
        mContainer.setEdit(false);
        mContainer.showEdit();
        mContainer.refreshView();
    }

    /**
     * The current dot is 10x4dp and the others 4x4dp, with a 3dp gap before every dot but the
     * first. For 3 pages on page 1, the widths are 4, 10, 4.
     */
    private void initGuidePoints(int currentPage) {
        if (!topSiteShowed) {
            mGuidePointsLL.setVisibility(INVISIBLE);
        } else {
            mGuidePointsLL.setVisibility(VISIBLE);
            mGuidePointsLL.removeAllViews();
            int count = mContainer.getPages();
            for (int i = 0; i < count; i++) {
                CustomDotView view = new CustomDotView(mContext);
                LinearLayout.LayoutParams params;
                if (i == currentPage) {
                    view.setSelected(true);
                    params = new LinearLayout.LayoutParams(DensityUtils.dip2px(mContext, 10), DensityUtils.dip2px(mContext, 4));
                } else {
                    view.setSelected(false);
                    params = new LinearLayout.LayoutParams(DensityUtils.dip2px(mContext, 4), DensityUtils.dip2px(mContext, 4));
                }
                if (i != 0) {
                    params.leftMargin = DensityUtils.dip2px(mContext, 3);
                }
                view.setLayoutParams(params);
                mGuidePointsLL.addView(view);
            }
        }

    }

    @Subscribe
    public void onAccept(BusEventData event) {
        switch (event.getCode()) {
            case 14:
                ArrayList list = event.getList();
                // An empty result gets the placeholder, so the save below shows the add cell
                // alone.
                if (list.isEmpty() && mAddCellBean != null) {
                    list.add(mAddCellBean);
                }
                saveEditResult(list);
                mContainer.select(event.getCurrent());
                break;
            case 15:
                addTopSite(event);
                break;
            case 295:
                // Falls through to default, which does nothing more.
                initData();
            default:
                break;
        }
    }

    /**
     * Needs initWebSiteView to have run, as it uses mScrollAdapter and mContainer. A null or empty
     * list is shown as is.
     */
    public void saveEditResult(ArrayList webSiteList) {
        mWebSiteList = webSiteList;
        if (mWebSiteList == null || mWebSiteList.isEmpty()) {
        } else {
            //先删除所有addtopsite的项
            for (int i = mWebSiteList.size() - 1; i >= 0; i--) {
                // Every placeholder entry is removed here; the add after the loop appends
                // mAddCellBean once.
                WebSiteBean bean = mWebSiteList.get(i);
                if (null != bean && "http://addtopsite_protocol".equals(bean.getUrl())) {
                    mWebSiteList.remove(bean);
                }
            }
            //把addtopsite项加到最后
            mWebSiteList.add(mAddCellBean);
        }
        mScrollAdapter.setData(mWebSiteList);
        // The dots are redrawn after the refresh, since the page count can change.
        mContainer.refreshView();
        initGuidePoints(mCurrent);
    }

    public void destroy() {
        AppBus.getInstance().unregister(this);
        if (null != handler){
            // Drops a pending inflate message so it cannot run after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void addTopSite(BusEventData event) {
        if (mWebSiteList != null && mWebSiteList.size() > 0) {
            for (WebSiteBean site : mWebSiteList) {
                if (null != site && TextUtils.equals(site.getUrl(), event.getUrl())) {
                    Toast.makeText(mContext, mContext.getString(R.string.url_duplicate), Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
        if (mWebSiteList != null && mWebSiteList.contains(mAddCellBean)) {
            // Taken out so the new site lands before the placeholder, which is appended again
            // below.
            mWebSiteList.remove(mAddCellBean);
        }
        // Stored through HomeDataManager even while the list is still loading.
        WebSiteBean webSiteBean = HomeDataManager.addTopSite(event.getTitle(), event.getUrl(), event.getImageUrl());
        // A null list is still loading; that load reads the stored site with the rest.
        if (mWebSiteList != null) {
            mWebSiteList.add(webSiteBean);
            if (mAddCellBean != null) {
                mWebSiteList.add(mAddCellBean);
            }
            saveEditResult(mWebSiteList);
        }
        // Shown whenever the duplicate check passes, including while the list is still loading.
        Toast.makeText(mContext, mContext.getString(R.string.add_successful), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPage2Other(int nextPage, int current) {
        // mCurrent takes the current argument, and the dots follow it.
        mCurrent = current;
        initGuidePoints(current);
    }

    @Override
    public void onSkipToAddWeb() {
        Intent intent = new Intent();
        intent.setAction("com.sume.add.web");
        // Passed as a Serializable extra, so the started screen gets a copy of the list.
        intent.putExtra("data", mScrollAdapter.getList());
        // NEW_TASK lets startActivity work when mContext is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public void OnSkipToAdd() {
        Intent intent = new Intent();
        intent.setAction("com.sume.add.edit");
        intent.putExtra("web_site_list", mScrollAdapter.getList());
        intent.putExtra("current_page", mCurrent);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * The adapter gets the night flag, the grid is redrawn, and the dot strip turns gray for night
     * or white for day. Each part is skipped until it exists.
     */
    public void updateMode(boolean night) {
        if (null != mScrollAdapter){
            mScrollAdapter.setMode(night);
        }
        if (null != mContainer){
            mContainer.refreshView();
        }
        if (null != mGuidePointsLL){
            mGuidePointsLL.setBackgroundResource(night ? R.color.gray_a0a0a0 : R.color.white_ffffff);
        }
    }

}
