package com.braranor.download.list;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.braranor.commontools.systembartint.StatusBarUtils;
import com.braranor.download.DownloadManager;
import com.braranor.download.R;
import com.braranor.download.dao.EDownloadInfo;

import java.util.List;

/**
 * The frame of the download screen: the layout, the records, the download queue's news, and a
 * refresh every second while a shown download still runs.
 */
public abstract class BaseDownloadActivity extends Activity implements DownloadManager.QueueListener {

    private static final long REFRESH_INTERVAL = 1000;

    protected Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mResumed;

    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            if (!onRefreshProgressIfNeeded()) {
                mHandler.postDelayed(this, REFRESH_INTERVAL);
            }
        }
    };

    protected abstract int getLayoutResourceId();

    protected abstract void initOnCreate();

    /** Refreshes the running downloads; true when none is left to follow. */
    protected abstract boolean onRefreshProgressIfNeeded();

    protected abstract void onDownloadItemInQueue(int downloadId);

    protected abstract void onDownloadItemOutQueue(int downloadId);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DownloadManager.getInstance().init(this);
        setContentView(getLayoutResourceId());
        initOnCreate();
        DownloadManager.getInstance().addQueueListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        startRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
        mHandler.removeCallbacks(mRefresh);
    }

    @Override
    protected void onDestroy() {
        DownloadManager.getInstance().removeQueueListener(this);
        super.onDestroy();
    }

    @Override
    public void onInQueue(int downloadId) {
        onDownloadItemInQueue(downloadId);
        if (mResumed) {
            startRefresh();
        }
    }

    @Override
    public void onOutQueue(int downloadId) {
        onDownloadItemOutQueue(downloadId);
    }

    private void startRefresh() {
        mHandler.removeCallbacks(mRefresh);
        mHandler.post(mRefresh);
    }

    /** All download records, newest first. */
    protected List<EDownloadInfo> loadAllDownloadData() {
        return DownloadManager.getInstance().getDao().loadAll();
    }

    /** The status bar: light while the screen shows (false), dark as it goes back (true). */
    protected void setStatusBarTheme(boolean leaving) {
        StatusBarUtils.setStatusBarTheme(this, leaving, false, false, 2);
    }

    /** Lays the screen under a status bar of the theme's colour, with icons that read on it. */
    protected void setTranslucentStatus(boolean nightMode) {
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this,
                nightMode ? R.color.black_232627 : R.color.white_ffffff), nightMode);
    }
}
