/*
 * Shows a download icon while the current tab's page has a reported video, and offers a download
 * when the icon is tapped. showSniffer stores the SnifferInfo and shows the icon only when its
 * page URL equals the current tab's URL. The tab observer clears both on tab selection, content
 * change or a new page start in the current tab. On confirm, offerDownload passes the stored video
 * URL to DownloadManager. release removes the observer and dismisses an open dialog.
 */
package com.braranor.sumebrowser.ui.sniffer;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.braranor.browser.oemtn.R;
import com.braranor.download.DownloadManager;
import com.braranor.download.dao.EDownloadInfo;
import com.braranor.sumebrowser.core.impl.sniffer.model.SnifferInfo;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelObserver;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;

/**
 * The address bar's video icon: it shows while the current page has loaded a video (bus event
 * 769) and goes when another page or tab comes. A tap offers to download the video.
 */
public class SnifferManager {

    private final Activity mActivity;
    private final TabModelSelector mTabModelSelector;
    private final View mSnifferView;
    /**
     * Non-null exactly while the icon is visible; showSniffer and hideSniffer always change the
     * two together.
     */
    private SnifferInfo mSnifferInfo;
    /**
     * The last dialog shown, kept so release can dismiss it.
     */
    private AlertDialog mDialog;

    private final TabModelObserver mObserver = new TabModelObserver() {
        @Override
        public void onTabSelected(Tab tab) {
            hideSniffer();
        }

        @Override
        public void onContentChanged(Tab tab) {
            hideSniffer();
        }

        @Override
        public void onPageStarted(Tab tab, String url) {
            // Page starts in background tabs are ignored, because the icon belongs to the current
            // tab.
            if (tab == mTabModelSelector.getCurrentTab()) {
                hideSniffer();
            }
        }
    };

    public SnifferManager(Activity activity, TabModelSelector selector, View snifferView) {
        mActivity = activity;
        mTabModelSelector = selector;
        mSnifferView = snifferView;
        mSnifferView.setVisibility(View.GONE);
        mSnifferView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offerDownload();
            }
        });
        mTabModelSelector.addObserver(mObserver);
    }

    /**
     * Shows the icon for a video of the current tab's page; videos of other pages are ignored.
     */
    public void showSniffer(SnifferInfo info) {
        Tab tab = mTabModelSelector.getCurrentTab();
        // The home page and any info whose page URL differs from the tab's current URL are
        // dropped, so a video from a page the tab has left does not show.
        if (info == null || tab == null || tab.isHomePage()
                || !TextUtils.equals(info.getPageUrl(), tab.getUrl())) {
            return;
        }
        mSnifferInfo = info;
        mSnifferView.setVisibility(View.VISIBLE);
    }

    private void hideSniffer() {
        mSnifferInfo = null;
        mSnifferView.setVisibility(View.GONE);
    }

    private void offerDownload() {
        // Captured in a final local, so the dialog's button downloads this video even if the field
        // is cleared or replaced while the dialog is open.
        final SnifferInfo info = mSnifferInfo;
        if (info == null) {
            return;
        }
        mDialog = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.sniffer_download_title)
                .setMessage(TextUtils.isEmpty(info.getTitle()) ? info.getUrl() : info.getTitle())
                .setPositiveButton(R.string.sniffer_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the URL is set on the download record before it goes to
                        // DownloadManager.
                        EDownloadInfo download = new EDownloadInfo();
                        download.setUrl(info.getUrl());
                        DownloadManager.getInstance().startDownload(mActivity, download);
                        Toast.makeText(mActivity, R.string.sniffer_download_started, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(com.braranor.sdata.R.string.cancel, null)
                .show();
    }

    public void release() {
        mTabModelSelector.removeObserver(mObserver);
        // An open dialog is dismissed so it does not stay on the activity's window after release.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
