package com.braranor.bookmarks;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.bookmarks.adapter.BookmarkListAdapter;
import com.braranor.common.BookmarkHelper;
import com.braranor.common.BusEventCodes;
import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEvent;
import com.braranor.sumebrowser.core.db.Bookmark;
import com.braranor.sumebrowser.core.db.BrowserDBService;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmark editor. Started with extras "id" and "title" (a folder) it makes a new folder in
 * that folder; started by BookmarkHelper.openEdit it edits a bookmark's title, address and folder,
 * or a folder's name and folder. The folder is chosen from the folder tree below the fields.
 */
public class BookmarksFolderActivity extends AppCompatActivity implements View.OnClickListener {
    private BrowserDBService mDb;
    /**
     * The bookmark or folder being edited; null when making a new folder.
     */
    private Bookmark mBookmark;
    private long mFolderId;
    private EditText mTitleEdit;
    private EditText mUrlEdit;
    private TextView mFolderText;
    private BookmarkListAdapter mFolderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmarks_folder_activity);
        mTitleEdit = (EditText) findViewById(R.id.folder_title_edit);
        mUrlEdit = (EditText) findViewById(R.id.folder_url_edit);
        mFolderText = (TextView) findViewById(R.id.folder_parent);
        TextView header = (TextView) findViewById(R.id.folder_header);
        findViewById(R.id.folder_back).setOnClickListener(this);
        findViewById(R.id.folder_save).setOnClickListener(this);

        // The root is a folder row of its own (id 0) above the stored folders. The folder being
        // edited is left out, and with it everything inside it, so it can't move into itself.
        mDb = BrowserDBService.getInstance();
        long editId = getIntent().getLongExtra(BookmarkHelper.EXTRA_BOOKMARK_ID, -1);
        List<Bookmark> folders = new ArrayList<>();
        folders.add(new Bookmark(0L, -1, getString(R.string.slidingmenu_bookmark_root_folder), null, Bookmark.TYPE_FOLDER));
        for (Bookmark bookmark : mDb.getAllBookmarks()) {
            if (bookmark.getId() == editId) {
                mBookmark = bookmark;
            } else if (bookmark.getType() != Bookmark.TYPE_BOOKMARK) {
                folders.add(bookmark);
            }
        }

        String folderTitle = getIntent().getStringExtra("title");
        if (mBookmark == null) {
            header.setText(R.string.bookmark_new_folder);
            mFolderId = getIntent().getLongExtra("id", 0);
        } else {
            mFolderId = mBookmark.getFolderId();
            mTitleEdit.setText(mBookmark.getTitle());
            if (mBookmark.getType() == Bookmark.TYPE_BOOKMARK) {
                header.setText(R.string.bookmark_edit_bookmark);
                mUrlEdit.setVisibility(View.VISIBLE);
                mUrlEdit.setText(mBookmark.getUrl());
            } else {
                header.setText(R.string.bookmark_edit_folder);
            }
            for (Bookmark folder : folders) {
                if (folder.getId() == mFolderId) {
                    folderTitle = folder.getTitle();
                }
            }
        }
        mFolderText.setText(getString(R.string.bookmark_in_folder, folderTitle));

        ListView folderList = (ListView) findViewById(R.id.folder_list);
        mFolderAdapter = new BookmarkListAdapter(folderList, this, folders, -1) {
            @Override
            public View createItemView(BookmarkItem item, int position, View convertView, ViewGroup parent) {
                TextView view = convertView != null ? (TextView) convertView
                        : (TextView) inflater.inflate(R.layout.bookmarks_folder_item, parent, false);
                view.setText(item.getBookmark().getTitle());
                view.setActivated(item.getBookmark().getId() == mFolderId);
                return view;
            }
        };
        mFolderAdapter.setItemClickListener(new BookmarkListAdapter.ItemClickListener() {
            @Override
            public void onBookmarkClick(BookmarkItem bookmarkItem, int position, View itemView) {
                mFolderId = bookmarkItem.getBookmark().getId();
                mFolderText.setText(getString(R.string.bookmark_in_folder, bookmarkItem.getBookmark().getTitle()));
                mFolderAdapter.notifyDataSetChanged();
            }
        });
        folderList.setAdapter(mFolderAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.folder_save) {
            save();
        } else {
            finish();
        }
    }

    /**
     * A new folder makes the list reload; an edit also ends the list's edit mode. A blank name is
     * not saved.
     */
    private void save() {
        String title = mTitleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (mBookmark == null) {
            mDb.addBookmark(new Bookmark(null, mFolderId, title, null, Bookmark.TYPE_FOLDER));
            AppBus.getInstance().post(new BusEvent(BusEventCodes.RELOAD));
        } else {
            mBookmark.setTitle(title);
            if (mBookmark.getType() == Bookmark.TYPE_BOOKMARK) {
                mBookmark.setUrl(mUrlEdit.getText().toString().trim());
            }
            mBookmark.setFolderId(mFolderId);
            mDb.updateBookmark(mBookmark);
            AppBus.getInstance().post(new BusEvent(BusEventCodes.OPERATOR_DONE));
        }
        finish();
    }
}
