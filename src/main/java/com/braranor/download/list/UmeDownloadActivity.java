/*
 * Lists the user's download records in a RecyclerView and lets the user open, retry, re-download,
 * delete or clear them. Records are loaded once into mDownloadList, which DownloadListAdapter also
 * holds, so every add, remove or in-place refresh of that list is followed by the matching adapter
 * notification. Queue callbacks and the periodic progress refresh reload records from the
 * DownloadManager DAO by download id. A long press on a row or the edit icon enters a multi-choice
 * mode, where the selection count drives the title, the select-all icon and the delete and restart
 * buttons. Leaving that mode re-reads the free space of the saved download directory.
 */
package com.braranor.download.list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.util.TypefaceHelper;
import com.braranor.download.DownloadManager;
import com.braranor.download.R;
import com.braranor.download.dao.EDownloadInfo;
import com.braranor.download.notify.DownloadReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every click on this screen goes through the single onClick below, which dispatches on the view
 * id.
 */
public class UmeDownloadActivity extends BaseDownloadActivity implements View.OnClickListener {

    /**
     * Preference key, read from the "ume_settings" file, for the directory whose free space is
     * shown whenever edit mode is left.
     */
    private static final String DOWNLOAD_PATH = "download_path";
    /** The text font, loaded from assets/fonts/. */
    private static final String FONT = "DejaVuSans.ttf";
    private static boolean isRecommendUpdated = false;
    RecyclerView mSizeOrderedListView;
    /**
     * True only when the list is non-empty and every record is selected; changeSelectedNums sets
     * it and selectOrUnselectAll reads it to choose between selecting and clearing.
     */
    private boolean isAllSelected;
    private LinearLayout bottomBar;
    private LinearLayout editBottomBar;
    private LinearLayout back_Layout;
    private TextView clear;
    private TextView edit;
    private TextView delete;
    private TextView restart;
    private TextView availableVolumeView;
    private TextView emptyView;
    private TextView titleView;
    private TextView selectAllView;
    private ImageView selectAll;
    private TextView mydownload;
    private TextView complete;
    private TextView moreDownloadInfo;
    private TextView moreRecommendInfo;
    private TextView clearAll;
    private ImageView editTitle;
    private View appLayout;

    private View mbottomBarView;

    protected boolean mNightMode = false;
    /**
     * The current edit state; only changeListViewMode writes it, and it compares the old and new
     * states so the adapter is reset only on a real change.
     */
    private boolean isMultiChoiceMode;
    /**
     * The adapter is given this same list, so positions here are adapter positions; an insert or
     * removal without a notify call would put the two out of step.
     */
    private List<EDownloadInfo> mDownloadList = new ArrayList<EDownloadInfo>();
    RecyclerView mSuggestAppListView;

    private DownloadListAdapter mSizeSortedAdapter;

    @Override
    protected int getLayoutResourceId() {
        // Applies the day or night style as a side effect of being asked for the layout id.
        setTheme(R.style.day_download, R.style.night_download);
        return R.layout.activity_download_list;
    }

    @Override
    protected void initOnCreate() {

        titleView = (TextView) findViewById(R.id.download_list_title_text);
        emptyView = (TextView) findViewById(R.id.empty);
        findViewById(R.id.back_layout).setOnClickListener(this);
        findViewById(R.id.download_list_edit_icon).setOnClickListener(this);
        findViewById(R.id.my_downloads_clearall).setOnClickListener(this);
        editTitle = (ImageView) findViewById(R.id.download_list_edit_icon);
        clearAll = (TextView) findViewById(R.id.my_downloads_clearall);
        mydownload = (TextView) findViewById(R.id.my_downloads_title);
        bottomBar = (LinearLayout) findViewById(R.id.download_list_bottomtoolbar);
        mbottomBarView = (FrameLayout) findViewById(R.id.bottombar_view);
        availableVolumeView = (TextView) findViewById(R.id.avaiable_volume);
        // This first value is for the external storage root; setListViewEditMode(false) at the end
        // of this method recomputes it for the saved download directory.
        availableVolumeView.setText(Formatter.formatShortFileSize(this, getDirAvailableStorageSize(Environment.getExternalStorageDirectory())));
        clear = (TextView) findViewById(R.id.download_clear);
        edit = (TextView) findViewById(R.id.download_edit);
        delete = (TextView) findViewById(R.id.download_delete);
        restart = (TextView) findViewById(R.id.download_restart);
        complete = (TextView) findViewById(R.id.download_complete);
        emptyView.setTypeface(TypefaceHelper.get(getApplicationContext(), FONT));
        titleView.setTypeface(TypefaceHelper.get(getApplicationContext(), FONT));
        complete.setTypeface(TypefaceHelper.get(getApplicationContext(), FONT));
        restart.setTypeface(TypefaceHelper.get(getApplicationContext(), FONT));
        delete.setTypeface(TypefaceHelper.get(getApplicationContext(), FONT));
        clearAll.setTypeface(TypefaceHelper.get(getApplicationContext(), FONT));
        mydownload.setTypeface(TypefaceHelper.get(getApplicationContext(), FONT));
        editBottomBar = (LinearLayout) findViewById(R.id.download_list_bottomtoolbar_edit);
        selectAllView = (TextView) findViewById(R.id.download_select_all);
        selectAll = (ImageView) findViewById(R.id.download_select_all_img);
        selectAll.setOnClickListener(this);
        clear.setOnClickListener(this);
        edit.setOnClickListener(this);
        delete.setOnClickListener(this);
        restart.setOnClickListener(this);
        complete.setOnClickListener(this);
        setStatusBarTheme(false);
        mSizeOrderedListView = (RecyclerView) findViewById(R.id.size_ordered_list);
        mSizeOrderedListView.setLayoutManager(new LinearLayoutManager(this));
        // A zero change duration lets the frequent notifyItemChanged calls from progress refreshes
        // redraw a row without the default change animation.
        mSizeOrderedListView.getItemAnimator().setChangeDuration(0);
        appLayout = findViewById(R.id.app_layout);
        moreDownloadInfo = (TextView) findViewById(R.id.more);
        moreRecommendInfo = (TextView) findViewById(R.id.more_recommend);
        moreDownloadInfo.setTypeface(TypefaceHelper.get(getApplicationContext(), FONT));
        moreDownloadInfo.setOnClickListener(this);
        moreRecommendInfo.setOnClickListener(this);
        mSuggestAppListView = (RecyclerView) findViewById(R.id.recommed_app_list);
        mSuggestAppListView.setLayoutManager(new LinearLayoutManager(this));
        mSuggestAppListView.getItemAnimator().setChangeDuration(0);
        // get a list of download data
        mDownloadList.addAll(loadAllDownloadData());
        // With no records the empty text shows; the more button appears only past three records,
        // so four records show it and three do not.
        emptyView.setVisibility(mDownloadList.size() > 0 ? View.GONE : View.VISIBLE);
        moreDownloadInfo.setVisibility(mDownloadList.size() > 3 ? View.VISIBLE : View.INVISIBLE);
        mSizeOrderedListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Each item callback receives an adapter position, which indexes mDownloadList directly.
        mSizeSortedAdapter = new DownloadListAdapter(this, mDownloadList, new DownloadItemListener() {

            @Override
            public void onFinishedItemClick(int position) {
                final int index = position;
                // index and info are final copies, so the dialog's Runnables, which run later, use
                // the values from the moment of the click.
                final EDownloadInfo info = mDownloadList.get(position);
                File destFile = new File(info.getSave_path(), info.getFile_name());
                // An existing file is opened with its mime type; a missing file is handled like a
                // failed download, offering a retry or removal of the record.
                if (destFile.exists()) {
                    com.braranor.download.a.FileOpener.open(UmeDownloadActivity.this, destFile, info.getMime_type());
                } else {
                    showFailureConfirmDialog(getResources().getString(R.string.local_file_lost), new Runnable() {
                        @Override
                        public void run() {
                            onConfirmFailure(info, true, index);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            onConfirmFailure(info, false, index);
                        }
                    });

                }
            }

            @Override
            public void onFailedItemClick(int position) {
                final int index = position;
                final EDownloadInfo info = mDownloadList.get(position);
                showFailureConfirmDialog(getResources().getString(R.string.file_download_failed), new Runnable() {
                    @Override
                    public void run() {
                        onConfirmFailure(info, true, index);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        onConfirmFailure(info, false, index);
                    }
                });
            }

            @Override
            public void onItemSelectionChanged(int position) {
                // Outside edit mode a selection change leaves the title and buttons alone.
                if (isMultiChoiceMode) {
                    changeSelectedNums();
                }
            }
        });

        mSizeOrderedListView.setAdapter(mSizeSortedAdapter);
        mSizeOrderedListView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            private GestureDetectorCompat gestureDetector = new GestureDetectorCompat(UmeDownloadActivity.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    // Only a long press that lands on a row enters edit mode; a long press on
                    // empty space below the rows does nothing.
                    if (mSizeOrderedListView.findChildViewUnder(e.getX(), e.getY()) != null) {
                        setListViewEditMode(true);
                    }
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                gestureDetector.onTouchEvent(e);
                // Returning false keeps the gesture detector a passive observer, so the rows still
                // receive their own taps.
                return false;
            }


        });

        // Hides both bottom bars when nothing was loaded.
        if (mDownloadList.size() <= 0) {
            bottomBar.setVisibility(View.GONE);
            mbottomBarView.setVisibility(View.GONE);
        }
        // Runs the non-edit setup for title, buttons and free space; the field is already false,
        // so the adapter is not reset here.
        setListViewEditMode(false);
        setTranslucentStatus(mNightMode);
    }

    /**
     * Chooses the style by mNightMode and also sets mContext to the application context.
     */
    protected void setTheme(int day, int night) {
        mContext = getApplicationContext();
        if (mNightMode) {
            setTheme(night);
        } else {
            setTheme(day);
        }
    }

    /**
     * The record is removed with deleteFile false in both cases, and only a retry
     * downloads it again. The row at position is removed from the list either way.
     */
    private void onConfirmFailure(EDownloadInfo info, boolean isRetry, int position) {
        DownloadManager.getInstance().removeDownload(this, info.getId(), false);
        if (isRetry) {
            DownloadManager.getInstance().startDownload(this, info);
        }
        removeDownloadItem(position);
    }

    /**
     * pos runs on the retry button and neg on the delete-record button; dismissing the dialog any
     * other way runs neither.
     */
    private void showFailureConfirmDialog(String msg, final Runnable pos, final Runnable neg) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.notification_download_failure)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.retry_download), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pos.run();
                    }
                })
                .setNegativeButton(getString(R.string.delete_record), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        neg.run();
                    }
                })
                .create().show();
    }

    @Override
    protected boolean onRefreshProgressIfNeeded() {
        // Returns true when no record needs a refresh, including when the list is empty. Every
        // record whose status DownloadStatus.isFinished rejects is reloaded on each call.
        boolean allFinished = true;
        for (EDownloadInfo info : mDownloadList) {
            if (!com.braranor.download.DownloadStatus.isFinished(info.getCurrent_status())) {
                refreshTargetInfo(info);
                allFinished = false;
            }
        }
        return allFinished;
    }

    private void refreshTargetInfo(EDownloadInfo info) {
        // The lookup uses getDownloadId, while removeDownload elsewhere is given getId.
        EDownloadInfo netInfo = DownloadManager.getInstance().getDao().load(info.getDownloadId());
        if (info != null && netInfo != null) {
            // Fields are copied onto the existing object instead of replacing it, so the list
            // entry and the adapter keep the same instance.
            info.setThread_no1(netInfo.getThread_no1());
            info.setThread_no2(netInfo.getThread_no2());
            info.setThread_no3(netInfo.getThread_no3());
            info.setTotal_bytes(netInfo.getTotal_bytes());
            info.setMime_type(netInfo.getMime_type());
            info.setLast_modification_time(netInfo.getLast_modification_time());
            info.setSave_path(netInfo.getSave_path());
            info.setFile_name(netInfo.getFile_name());
            info.setCurrent_status(netInfo.getCurrent_status());

            // indexOf finds this instance's position, and the adapter is notified only when
            // isRowShown accepts that position.
            int index = mDownloadList.indexOf(info);
            if (mSizeSortedAdapter.isRowShown(index)) {
                mSizeSortedAdapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    protected void onDownloadItemInQueue(int downloadId) {
        boolean itemFound = false;
        // Taken before any insert, so it tells whether this is the first record to appear.
        boolean wasEmpty = mDownloadList.size() > 0 ? false : true;
        for (EDownloadInfo info : mDownloadList) {
            // A zero difference means the two ids are equal.
            if (info.getDownloadId() - downloadId == 0) {
                refreshTargetInfo(info);
                itemFound = true;
                break;
            }
        }

        if (!itemFound) {
            // An id not in the list is loaded from the DAO and inserted at the top, position 0.
            EDownloadInfo info = DownloadManager.getInstance().getDao().load(downloadId);
            mDownloadList.add(0, info);

            // The check uses the last position after the insert: if isRowShown accepts it, one
            // insert at 0 is enough; otherwise the whole list is rebound.
            if (mSizeSortedAdapter.isRowShown(mDownloadList.size() - 1)) {
                mSizeSortedAdapter.notifyItemInserted(0);
            } else {
                // Folded: the rows shown all move down one.
                mSizeSortedAdapter.notifyDataSetChanged();
                moreDownloadInfo.setVisibility(View.GONE);
                // The more button ends up visible only past three records, so the fourth arrival
                // shows it.
                moreDownloadInfo.setVisibility(mDownloadList.size() > 3 ? View.VISIBLE : View.GONE);
            }

            // When the first record arrives, the screen is put in non-edit mode and the empty text
            // is hidden.
            if (wasEmpty) {
                changeListViewMode(false);
                emptyView.setVisibility(mDownloadList.size() > 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDownloadItemOutQueue(int downloadId) {
        for (EDownloadInfo info : mDownloadList) {
            if (info.getDownloadId() - downloadId == 0) {
                refreshTargetInfo(info);
                break;
            }
        }
        // Once the list is empty, edit mode is left.
        if (mDownloadList.size() <= 0) {
            setListViewEditMode(false);
        }
    }

    /**
     * Returns true only when it actually left edit mode, which lets a back press be used up by
     * that alone.
     */
    private boolean closeEditMode() {
        if (isMultiChoiceMode) {
            setListViewEditMode(false);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        try {
            // In edit mode the first back press only ends edit mode; the next one restores the
            // status bar theme and leaves.
            if (closeEditMode())
                return;
            setStatusBarTheme(true);
        } catch (Exception e) {
            // Any exception is only printed, and the activity still goes back.
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_layout) {
            onBackPressed();
        } else if (v.getId() == R.id.download_complete) {
            setListViewEditMode(false);
        } else if (v.getId() == R.id.download_select_all) {

        } else if (v.getId() == R.id.download_restart) {
            redownloadSelectedItems();
        } else if (v.getId() == R.id.download_delete) {
            deleteSelectedItems();
        } else if (v.getId() == R.id.download_edit || v.getId() == R.id.download_clear) {

        } else if (v.getId() == R.id.more) {
            quitMoreApp();
        } else if (v.getId() == R.id.more_recommend) {
            viewMoreRecommendPage();
        } else if (v.getId() == R.id.download_list_edit_icon) {
            setListViewEditMode(true);
        } else if (v.getId() == R.id.my_downloads_clearall) {
            clearAllItems();
        }else if ( v.getId() == R.id.download_select_all_img){
            selectOrUnselectAll();
        }
    }

    /**
     * Unfolds the download list and hides appLayout and the more button; with three records or
     * fewer no full rebind is done.
     */
    private void quitMoreApp() {
        appLayout.setVisibility(View.GONE);
        moreDownloadInfo.setVisibility(View.GONE);
        mSizeOrderedListView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        mSizeSortedAdapter.setFolded(false);
        if (mDownloadList.size() > 3) {
            mSizeSortedAdapter.notifyDataSetChanged();
        }
    }

    private void viewMoreRecommendPage() {
        Intent intent = new Intent();
        // Opens the page through an implicit intent by action name, in a new task because of
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setAction("com.braranor.selfspread.H5DetailPageActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Updates the empty text from the new size before telling the adapter which position was
     * removed.
     */
    private void removeDownloadItem(int positon) {
        mDownloadList.remove(positon);
        emptyView.setVisibility(mDownloadList.size() > 0 ? View.GONE : View.VISIBLE);
        mSizeSortedAdapter.notifyItemRemoved(positon);

    }

    private void redownloadSelectedItems() {
        new MaterialDialog.Builder(this)
                .title(R.string.repeat_download)
                .content(getString(R.string.repeat_notice))
                .positiveText(getString(R.string.confirm_notice))
                .negativeText(getString(R.string.cancel_notice))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Walks from the end so each removal leaves the indices still to visit
                        // unchanged and i stays the adapter position; with three records and 0 and
                        // 2 selected, 2 is removed first, then 0.
                        for (int i = mDownloadList.size() - 1; i >= 0; i--) {
                            EDownloadInfo item = mDownloadList.get(i);
                            if (item.isActionSelected()) {
                                // The old record is removed without deleting its file, then the
                                // same info object starts a fresh download.
                                DownloadManager.getInstance().removeDownload(UmeDownloadActivity.this, item.getId(), false);
                                DownloadManager.getInstance().startDownload(UmeDownloadActivity.this, item);
                                mDownloadList.remove(i);
                                mSizeSortedAdapter.notifyItemRemoved(i);
                            }
                        }
                        // Edit mode is ended after the loop, whether or not anything was selected.
                        closeEditMode();

                    }
                })
                .show();
    }

    private void clearAllItems() {

        new MaterialDialog.Builder(this)
                .title(R.string.clear_all_notice)
                .content(R.string.clear_all_notice).positiveText(R.string.confirm_notice)
                .negativeText(R.string.cancel_notice)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The checkbox starts checked, so local files are deleted unless the user
                        // unticks it.
                        boolean isDelete = dialog.isPromptCheckBoxChecked();
                        // The backward loop again keeps i equal to each record's current adapter
                        // position.
                        for (int i = mDownloadList.size() - 1; i >= 0; i--) {
                            EDownloadInfo item = mDownloadList.get(i);
                            DownloadManager.getInstance().removeDownload(UmeDownloadActivity.this, item.getId(), isDelete);
                            mDownloadList.remove(i);
                            mSizeSortedAdapter.notifyItemRemoved(i);
                        }
                        // After the per-record removals, one explicit broadcast to
                        // DownloadReceiver reports the clear, with the checkbox state under the
                        // key "isDelete".
                        Intent intent = new Intent("ume.download.action_delete_all");
                        intent.setClassName(getPackageName(), DownloadReceiver.class.getName());
                        intent.putExtra("isDelete", isDelete);
                        sendBroadcast(intent);
                        // Every record has been removed by this point, so the empty text is shown
                        // without checking the size.
                        emptyView.setVisibility(View.VISIBLE);
                    }
                })
                .checkBoxPrompt(getString(R.string.delete_local_files), true, null)
                .show();

    }

    private void deleteSelectedItems() {
        new MaterialDialog.Builder(this)
                .title(R.string.delete_selected_notice)
                .content(R.string.delete_selected_notice_confirm).positiveText(R.string.confirm_notice)
                .negativeText(R.string.cancel_notice)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The same checkbox as in clear-all, checked by default.
                        boolean isDelete = dialog.isPromptCheckBoxChecked();
                        for (int i = mDownloadList.size() - 1; i >= 0; i--) {
                            EDownloadInfo item = mDownloadList.get(i);
                            if (item.isActionSelected()) {
                                DownloadManager.getInstance().removeDownload(UmeDownloadActivity.this, item.getId(), isDelete);
                                mDownloadList.remove(i);
                                mSizeSortedAdapter.notifyItemRemoved(i);
                                // Each deleted record gets its own broadcast, carrying the record
                                // under "info" and the checkbox state under "isdelete", a key
                                // spelled differently from the clear-all one.
                                Intent intent = new Intent("ume.download.action_delete_item");
                                intent.setClassName(getPackageName(), DownloadReceiver.class.getName());
                                intent.putExtra("info", item);
                                intent.putExtra("isdelete", isDelete);
                                sendBroadcast(intent);
                            }
                        }
                        // The empty text is updated before closeEditMode resets the title and the
                        // bars.
                        emptyView.setVisibility(mDownloadList.size() > 0 ? View.GONE : View.VISIBLE);
                        closeEditMode();
                    }
                })
                .checkBoxPrompt(getString(R.string.delete_local_files), true, null)
                .show();
    }

    /**
     * Toggles by isAllSelected: from all selected, every record is cleared; otherwise every record
     * is selected, even if some already were. The whole list is then rebound and the count
     * recomputed, which updates isAllSelected.
     */
    private void selectOrUnselectAll() {
        if (isAllSelected) {
            for (EDownloadInfo info : mDownloadList) {
                info.setActionSelected(false);
            }
        } else {
            for (EDownloadInfo info : mDownloadList) {
                info.setActionSelected(true);
            }
        }
        if (mSizeSortedAdapter != null) {
            mSizeSortedAdapter.notifyDataSetChanged();
        }
        changeSelectedNums();
    }

    /**
     * The parameter shadows the field, which keeps the old state until changeListViewMode updates
     * it at the end.
     */
    private void setListViewEditMode(boolean isMultiChoiceMode) {
        if (isMultiChoiceMode) {
            // Entering edit mode unfolds the list, so every record can be seen and selected.
            if (mSizeSortedAdapter.isFolded()) {
                moreDownloadInfo.setVisibility(View.GONE);
                appLayout.setVisibility(View.GONE);
                mSizeOrderedListView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
                // Unfolds as quitMoreApp does: edit mode selects only rows it shows.
                mSizeSortedAdapter.setFolded(false);
            }
            mbottomBarView.setVisibility(View.VISIBLE);
            editBottomBar.setVisibility(View.VISIBLE);
            editTitle.setVisibility(View.INVISIBLE);
            clearAll.setVisibility(View.INVISIBLE);

        } else {
            // On leaving, appLayout and the more button are restored only if the adapter is still
            // folded, which means entering edit mode did not unfold it.
            if (mSizeSortedAdapter.isFolded()) {
                moreDownloadInfo.setVisibility(mDownloadList.size() > 3 ? View.VISIBLE : View.GONE);
                if (appLayout.getVisibility() == View.GONE) {
                    appLayout.setVisibility(View.VISIBLE);
                    mSizeOrderedListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                }
            }
            editTitle.setVisibility(View.VISIBLE);
            clearAll.setVisibility(View.VISIBLE);
            editBottomBar.setVisibility(View.INVISIBLE);
            mbottomBarView.setVisibility(View.INVISIBLE);
        }
        if (!isMultiChoiceMode) {
            // A missing or empty saved path falls back to the external storage root.
            String path = getSharedPreferences("ume_settings", Context.MODE_PRIVATE).getString(DOWNLOAD_PATH, null);
            File dir = (path == null || "".equals(path)) ? Environment.getExternalStorageDirectory() : new File(path);

            availableVolumeView.setText(Formatter.formatShortFileSize(this, getDirAvailableStorageSize(dir)));
        }
        changeListViewMode(isMultiChoiceMode);
    }

    /**
     * Returns 0 when external storage is not mounted or StatFs throws; otherwise it returns
     * available blocks times block size, both held as long, so 1000 blocks of 4096 bytes give
     * 4,096,000.
     */
    public long getDirAvailableStorageSize(File dir) {
        long size = 0;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                StatFs stat = new StatFs(dir.getPath());
                final long blockSize = stat.getBlockSize();
                final long availableBlocks = stat.getAvailableBlocks();
                size = availableBlocks * blockSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * In edit mode the title shows the selected count; otherwise it shows the plain title, and the
     * edit and clear buttons are clickable only while records exist.
     */
    private void changeListViewMode(boolean isMultiChoiceMode) {
        if (isMultiChoiceMode) {
            changeSelectedNums();
        } else {
            titleView.setText(R.string.download_title);
            boolean focusable = (mDownloadList.size() > 0) ? true : false;
            edit.setClickable(focusable);
            clear.setClickable(focusable);
        }
        if (mSizeSortedAdapter != null) {
            // The adapter is switched and fully rebound only when the mode really changes, so a
            // second call with the same value does not rebind.
            if (this.isMultiChoiceMode != isMultiChoiceMode) {
                this.isMultiChoiceMode = isMultiChoiceMode;
                mSizeSortedAdapter.setEditMode(this.isMultiChoiceMode);
                mSizeSortedAdapter.notifyDataSetChanged();
            }
        }
    }

    private void changeSelectedNums() {

        // Counts the selected records: 2 of 5 gives count 2, the unselected icon and enabled
        // delete and restart; 5 of 5 sets isAllSelected; 0 of 0 stays not all selected with both
        // buttons disabled.
        int selectedNums = 0;
        for (EDownloadInfo info : mDownloadList) {
            if (info.isActionSelected()) {
                selectedNums++;
            }
        }
        int totalNums = mDownloadList.size();
        titleView.setText(String.format(getResources().getString(R.string.selected_count_msg), selectedNums));
        if (selectedNums > 0 && selectedNums == totalNums) {
            isAllSelected = true;
            selectAll.setImageResource(R.drawable.browser_all_selected_icon);
        } else {
            isAllSelected = false;
            selectAll.setImageResource(R.drawable.browser_all_unselected_icon);
        }
        boolean isEnabled = (selectedNums > 0) ? true : false;
        delete.setEnabled(isEnabled);
        restart.setEnabled(isEnabled);
    }

    /**
     * Only calls the base class.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }
}
