/*
 * Shows the bookmarks of one folder in a list and lets the user open bookmarks, walk into and back
 * out of folders, select rows to delete or edit, create folders and import bookmarks from a picked
 * file. Folder navigation is a stack of opened folder bookmarks; the top entry's id is the folder
 * on screen, and an empty stack means id 0, the root. Navigation, deletes and their undo, imports
 * and bus events each end by calling loadData with that id, which rebuilds the rows, the empty
 * view and the back button. mMode decides whether a row click opens the item (0) or toggles its
 * selection (1).
 */
package com.braranor.latest.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.otto.Subscribe;
import com.braranor.bookmarks.BookmarkController;
import com.braranor.bookmarks.BookmarksFolderActivity;
import com.braranor.bookmarks.R;
import com.braranor.browser.adloader.AdLoader2;
import com.braranor.common.BookmarkHelper;
import com.braranor.common.BusEventCodes;
import com.braranor.commontools.analytics.AnalyticsProxy;
import com.braranor.commontools.animation.AnimationUtils;
import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEvent;
import com.braranor.commontools.executor.ThreadPoolManager;
import com.braranor.commontools.permisssion.PermissionsChecker;
import com.braranor.commontools.utils.BrowserUtils;
import com.braranor.commontools.utils.HandlerUtils;
import com.braranor.commontools.utils.URLUtils;
import com.braranor.latest.CalSelectedCountListener;
import com.braranor.latest.MultipleItemContent;
import com.braranor.latest.adapter.BookmarkAdapter;
import com.braranor.latest.util.ImportUtils;
import com.braranor.sumebrowser.core.db.Bookmark;
import com.braranor.sview.ui.pop.PopupManager;

import java.util.ArrayList;
import java.util.List;

public class BookmarkFragment extends BaseFragment implements View.OnClickListener, PopupManager.IPopListener {

    /**
     * Request code for the file picker started in importBookmarks; it goes to the activity's
     * startActivityForResult, so the result reaches the activity rather than this fragment.
     */
    public static final int REQUEST_CODE_PATH = 257;
    private RecyclerView mRecyclerView;
    private TextView mEmptyView;
    private LayoutAnimationController mAnimationController;
    private BookmarkAdapter mAdapter;
    private BookmarkController mController;
    private RelativeLayout mFolderBackBtn;
    private LinearLayout mAdContainer;
    private AdLoader2 mAdManager;
    /**
     * Rows currently shown; loadData clears and refills this same list and hands it to the adapter
     * on each load.
     */
    private List<MultipleItemContent> mBmList = new ArrayList<>();
    /**
     * Folders opened from the root, outermost first; the last entry is the folder on screen, and
     * getTopStacks yields 0 when the list is empty.
     */
    private List<Bookmark> mFolderStacks = new ArrayList<>();
    /**
     * 0 means row clicks open bookmarks and folders, 1 means they toggle selection; setBottomEdit
     * and setBottomDone switch between the two.
     */
    private int mMode = 0;
    private CalSelectedCountListener mCalCountListener;
    /**
     * Row the pop-up edit and delete actions act on; while it is null both actions do nothing.
     */
    private MultipleItemContent mLongClickItem;
    private PopupManager mPopManager;
    private ImportUtils mBmImportUtils;
    /**
     * Anchor of the last import request, kept so the import can be restarted after the permission
     * prompt.
     */
    private View mAnchorView;

    private BookmarkOperatorListener mBookmarkOperatorListener;

    public static BookmarkFragment newInstance(){
        return new BookmarkFragment();
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    /**
     * The listener receives the new selected count after each click in selection mode.
     */
    public void setCalSelectedCountListener(CalSelectedCountListener listener) {
        this.mCalCountListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs mRootView, which onBindView inflates, to find the ad container.
        initAdView();
    }

    @Override
    public View onBindView(LayoutInflater inflater, ViewGroup parent) {
        mRootView = inflater.inflate(R.layout.bookmark_fragment_container, parent,false);
        return mRootView;
    }

    @Override
    public void initView() {
        // Starting from an empty stack means the first load shows the root folder, id 0.
        mFolderStacks.clear();
        // Registration lets onBookmarksChanged receive bus events; onDestroyView undoes it.
        AppBus.getInstance().register(this);

        mBmImportUtils = new ImportUtils(getActivity());

        mController = BookmarkController.getInstance(mContext);
        mAnimationController = AnimationUtils.getAnimIn();

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        mEmptyView = (TextView) mRootView.findViewById(R.id.empty_view);
        mFolderBackBtn = (RelativeLayout) mRootView.findViewById(R.id.folderbtn);

        // The adapter starts with no data; the delayed LoadDataRunnable fills it 200 ms later.
        mAdapter = new BookmarkAdapter(null, mController, mContext);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutAnimation(mAnimationController);

        mFolderBackBtn.setOnClickListener(this);
        HandlerUtils.postOnMainThreadDelay(new LoadDataRunnable(), 200);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Browse mode: type 1 rows open their URL, type 2 rows are folders to enter,
                // matching the types loadData assigns.
                if (mMode == 0) {
                    List<MultipleItemContent> bmList = adapter.getData();
                    if (!bmList.isEmpty()) {
                        MultipleItemContent item = bmList.get(position);
                        int type = item.getItemType();
                        if (type == 1) {
                            String bookmarkUrl = item.getBookmark().getUrl();
                            String title = item.getBookmark().getTitle();
                            // Only URLs that pass the validity check get the header added by
                            // URLUtils; others are opened as stored.
                            if (URLUtils.isValidUrl(bookmarkUrl)) {
                                bookmarkUrl = URLUtils.addUrlHeader(bookmarkUrl);
                            }

                            BrowserUtils.openUrl(mContext, bookmarkUrl, false);
                            AnalyticsProxy.logEvent(mContext.getApplicationContext(), position, title, bookmarkUrl, "bookmark_click");
                        } else if (type == 2) {

                            //push folder on the stack, to go back later
                            Bookmark folder = item.getBookmark();
                            // Pushing before the load makes getTopStacks, the back button and
                            // setNewFolder all refer to the folder just entered.
                            pushStacks(folder);
                            loadData(folder.getId());

                        }
                    }
                } else if (mMode == 1) {
                    //edit state
                    if (mAdapter != null) {
                        // Selection mode: each click flips the row's selection, redraws only that
                        // row and reports the new total to the listener.
                        MultipleItemContent content = mAdapter.getItem(position);
                        if (content != null) {
                            if (content.isSelected()) {
                                content.setSelected(false);
                            } else {
                                content.setSelected(true);
                            }
                        }

                        mAdapter.notifyItemChanged(position);
                        if (mCalCountListener != null) {
                            mCalCountListener.showIsSelectedCount(getIsSelectedSize());
                        }
                    }
                }
            }


        });

        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Returning false leaves the long click unconsumed, so nothing else happens here.
                return false;
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A click on a row's child view opens the editor for that row's bookmark, in
                // either mode.
                MultipleItemContent item = (MultipleItemContent) adapter.getItem(position);
                if (item != null) {
                    BookmarkHelper.openEdit((Activity) mContext, item.getBookmark());
                }
            }
        });
    }

    private void initAdView() {
        mAdContainer = (LinearLayout) mRootView.findViewById(R.id.adcontainer);
        // AdLoader2 reports the ad height through the listener; the ad view is only added once
        // that height is known, so the container row is sized to it.
        mAdManager = new AdLoader2(mContext, 8);
        mAdManager.setListener(new AdLoader2.HeightListener() {
            @Override
            public void onHeightReady(int adHeight) {
                //Create ad view if there is one
                View adView = mAdManager.getAdView();
                if (adView != null) {
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    adHeight
                            );
                    mAdContainer.addView(adView, layoutParams);
                    mAdContainer.setVisibility(View.VISIBLE);
                    adView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hides the whole container; the ad view stays inside it.
                            mAdContainer.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

        mAdManager.loadNextSource();
    }

    private void pushStacks(Bookmark bookmark) {
        if (mFolderStacks != null) {
            mFolderStacks.add(bookmark);
        }
    }

    /**
     * Id of the folder currently shown; 0 stands for the root when no folder is open, and each
     * reload passes this value to loadData.
     */
    private long getTopStacks() {
        return mFolderStacks != null && !mFolderStacks.isEmpty() ? mFolderStacks.get(mFolderStacks.size() - 1).getId() : 0;
    }

    private void popStacks() {
        if (mFolderStacks != null && !mFolderStacks.isEmpty()) {
            mFolderStacks.remove(mFolderStacks.size() - 1);
        }
    }

    /**
     * Enters selection mode; the adapter gets the mode and redraws every row, and existing
     * selections are kept.
     */
    public void setBottomEdit() {
        mMode = 1;
        if (mAdapter != null) {
            mAdapter.setMode(mMode);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves selection mode and clears every selection, so the next edit session starts with none
     * selected.
     */
    public void setBottomDone() {
        mMode = 0;
        if (mAdapter != null) {
            mAdapter.setMode(mMode);
            List<MultipleItemContent> bmList = mAdapter.getData();
            for (MultipleItemContent item : bmList) {
                if (item.isSelected()) {
                    item.setSelected(false);
                }
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes each selected row, reloads the current folder and offers an undo that restores
     * everything removed; an exception is printed and the rest of the method is skipped.
     */
    public void setBottomDelete() {
        try {
            if (mAdapter != null) {
                List<MultipleItemContent> bmList = mAdapter.getData();
                // Collects each deleted bookmark followed by all its descendants, in the order
                // undo restores them.
                final List<Bookmark> removed = new ArrayList<>();

                for (MultipleItemContent bm : bmList) {
                    if (bm.isSelected()) {
                        Bookmark bookmark = bm.getBookmark();
                        removed.add(bookmark);

                        // Every level inside is read before deleteBookmark and kept, so undo
                        // restores each folder first and then its children.
                        for (int i = removed.size() - 1; i < removed.size(); i++) {
                            removed.addAll(mController.getBookmarksByParent(removed.get(i).getId()));
                        }
                        mController.deleteBookmark(bookmark.getId());
                    }
                }

                if (mBookmarkOperatorListener != null) {
                    // The host hears that the operation finished before the list is rebuilt.
                    mBookmarkOperatorListener.operatorDone();
                }
                loadData(getTopStacks());

                Snackbar snackbar = Snackbar
                        .make(mRecyclerView, R.string.bookmark_already_delete, Snackbar.LENGTH_LONG)
                        .setAction(R.string.bookmark_undo, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Restores in list order, so folders return before their children;
                                // the reload uses the stack at undo time, which may differ from
                                // the folder where the delete happened.
                                if (!removed.isEmpty()) {
                                    for (Bookmark bookmark : removed) {
                                        mController.restoreBookmark(bookmark);
                                    }
                                    loadData(getTopStacks());
                                }

                            }
                        });
                // White background, black message text; the message view is found by the support
                // library's snackbar_text id.
                snackbar.setActionTextColor(ContextCompat.getColor(mContext, R.color.blue_14A8ED));
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(Color.WHITE);
                TextView textview = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
                textview.setTextColor(Color.BLACK);
                snackbar.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the folder-creation screen with the parent to create in: the top stacked folder's id
     * and title, or id 0 with the root-folder label when no folder is open.
     */
    public void setNewFolder() {
        Intent intent = new Intent(mContext, BookmarksFolderActivity.class);
        Bundle bundle = new Bundle();
        long id = 0;
        String title = "";
        if (getStackSize() > 0) {
            Bookmark bookmark = mFolderStacks.get(mFolderStacks.size() - 1);
            id = bookmark.getId();
            title = bookmark.getTitle();
        } else {
            title = getResources().getString(R.string.slidingmenu_bookmark_root_folder);
        }
        bundle.putLong("id", id);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void popEdit() {
        if (mLongClickItem != null) {
            BookmarkHelper.openEdit((Activity) mContext, mLongClickItem.getBookmark());
        }
    }

    @Override
    public void popDelete() {
        if (mLongClickItem != null) {
            mController.deleteBookmark(mLongClickItem.getBookmark().getId());
            loadData(getTopStacks());
        }
    }

    /**
     * Counts selected rows by scanning the adapter's data; returns 0 before the adapter exists.
     */
    public int getIsSelectedSize() {
        int num = 0;

        if (mAdapter != null) {
            List<MultipleItemContent> bmList = mAdapter.getData();

            for (MultipleItemContent item  : bmList) {
                if (item.isSelected()) {
                    num++;
                }
            }
        }

        return num;
    }

    @Override
    public void onClick(View view) {
        // The back button acts only in browse mode and only while a folder is open.
        if (view == mFolderBackBtn) {

            if (mMode == 0) {
                if (mFolderStacks != null && !mFolderStacks.isEmpty()) {
                    // The parent id comes from the shown folder's own getFolderId, read before
                    // popping removes that entry, not from the next stack entry.
                    long parentId = mFolderStacks.get(mFolderStacks.size() - 1).getFolderId();
                    popStacks();
                    loadData(parentId);
                }
            }
        }
    }

    /**
     * Opens the editor for the first selected row only; with none selected nothing happens.
     */
    public void setBookmarkModify() {
        List<MultipleItemContent> bmList = mAdapter.getData();
        for (MultipleItemContent item : bmList) {
            if (item.isSelected()) {
                BookmarkHelper.openEdit((Activity)mContext, item.getBookmark());
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Whatever the request code or grant result, the import flow is started again from the
        // saved anchor, and onPick checks the permission again.
        importBookmarks(mAnchorView);
    }

    /**
     * ImportUtils drives the import UI from anchorView; when the user chooses to pick a file,
     * onPick asks for storage permission on Android M and later if it is missing, otherwise opens
     * a system file picker for any MIME type.
     */
    public void importBookmarks(View anchorView) {
        mAnchorView = anchorView;
        mBmImportUtils.setPickListener(new ImportUtils.PickListener() {

            @Override
            public void onPick() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(
                        getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionsChecker.PERMISSION_REQUEST_CODE_STORAGE);
                }else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // The pick result is delivered to the activity, not to this fragment.
                    getActivity().startActivityForResult(intent, REQUEST_CODE_PATH);
                }

            }
        });
        mBmImportUtils.startImport(anchorView);
    }

    /**
     * Runs the file import on the thread pool; the callback reloads the current folder once
     * ImportUtils reports it is done.
     */
    public void importBmPath(final String path) {

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mBmImportUtils.importFromPath(path, new ImportCallback() {
                    @Override
                    public void onImportDone() {
                        loadData(getTopStacks());
                    }
                });
            }
        });
    }

    /**
     * Callback ImportUtils invokes once an import from a path finishes.
     */
    public interface ImportCallback {
        void onImportDone();
    }

    /**
     * Posted with a 200 ms delay from initView to do the first load.
     */
    private class LoadDataRunnable implements Runnable {
        @Override
        public void run() {
            loadData(getTopStacks());
        }
    }


    /**
     * Rebuilds the rows for folder id: each child becomes type 1 if it is a plain bookmark,
     * otherwise type 2 as a folder; a null or empty child list gives no rows and shows the empty
     * view.
     */
    private void loadData(long id) {

        mBmList.clear();
        List<Bookmark> children = mController.getBookmarksByParent(id);

        if (children != null && !children.isEmpty()) {
            MultipleItemContent content;
            for (Bookmark bookmark : children) {
                if (bookmark.getType() == Bookmark.TYPE_BOOKMARK) {
                    //book mark item
                    content = new MultipleItemContent(bookmark, 1);
                } else {
                    //book mark folder
                    content = new MultipleItemContent(bookmark, 2);
                }

                mBmList.add(content);
            }
        }

        if (mAdapter != null) {
            mAdapter.setNewData(mBmList);
        }

        if (!mBmList.isEmpty()) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }

        // The back button shows only while a folder is open, that is, while the stack is
        // non-empty.
        if (mFolderStacks.isEmpty()) {
            mFolderBackBtn.setVisibility(View.GONE);
        } else {
            mFolderBackBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Number of open folders; 0 means the root is shown.
     */
    public int getStackSize() {
        return mFolderStacks != null && !mFolderStacks.isEmpty() ? mFolderStacks.size() :0;
    }

    /**
     * OPERATOR_DONE notifies the host and reloads; RELOAD and code 310 also reload the current
     * folder.
     */
    @Subscribe
    public void onBookmarksChanged(BusEvent event) {
        int code = event.getCode();
        if (code == BusEventCodes.OPERATOR_DONE) {
            if (mBookmarkOperatorListener != null) {
                mBookmarkOperatorListener.operatorDone();
            }
            loadData(getTopStacks());
        }
        if (code == BusEventCodes.RELOAD || code == 310) {
            loadData(getTopStacks());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPopManager != null) {
             // Closes any open pop-up when the fragment stops.
             mPopManager.dismissPopView();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppBus.getInstance().unregister(this);
    }

    /**
     * Steps up one folder level like the back button, but in either mode; always returns false,
     * even when it moved up.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mFolderStacks != null && !mFolderStacks.isEmpty()) {
            long parentId = mFolderStacks.get(mFolderStacks.size() - 1).getFolderId();
            popStacks();
            loadData(parentId);
        }
        return false;
    }

    public void setBookmarkOperatorListener(BookmarkOperatorListener listener) {
        this.mBookmarkOperatorListener = listener;
    }

    /**
     * Host callback fired after deletes and after OPERATOR_DONE events.
     */
    public interface BookmarkOperatorListener {
        void operatorDone();
    }

}
