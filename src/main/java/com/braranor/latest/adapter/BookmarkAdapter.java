package com.braranor.latest.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braranor.bookmarks.BookmarkController;
import com.braranor.bookmarks.R;
import com.braranor.latest.MultipleItemContent;
import com.braranor.sumebrowser.core.db.Bookmark;

import java.util.List;

/**
 * Rows of one bookmark folder: a bookmark shows its address, a folder how many items it holds.
 * In browse mode (0) each row has an edit button (a child click); in edit mode (1) a check mark
 * shows whether the row is selected.
 */
public class BookmarkAdapter extends BaseMultiItemQuickAdapter<MultipleItemContent, BaseViewHolder> {
    private final BookmarkController mController;
    private final Context mContext;
    private int mMode = 0;

    public BookmarkAdapter(List<MultipleItemContent> data, BookmarkController controller, Context context) {
        super(data);
        this.mController = controller;
        this.mContext = context;
        addItemType(1, R.layout.bookmark_list_item);
        addItemType(2, R.layout.bookmark_list_item);
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleItemContent item) {
        Bookmark bookmark = item.getBookmark();
        boolean folder = item.getItemType() == 2;
        String subtitle = folder
                ? mContext.getString(R.string.bookmark_folder_count, mController.getBookmarksByParent(bookmark.getId()).size())
                : bookmark.getUrl();
        helper.setImageResource(R.id.bookmark_item_icon, folder ? R.drawable.bookmark_folder : R.drawable.bookmark_page)
                .setText(R.id.bookmark_item_title, bookmark.getTitle())
                .setText(R.id.bookmark_item_subtitle, subtitle)
                .setGone(R.id.bookmark_item_check, mMode == 1)
                .setGone(R.id.bookmark_item_edit, mMode == 0)
                .addOnClickListener(R.id.bookmark_item_edit);
        helper.getView(R.id.bookmark_item_check).setSelected(item.isSelected());
    }
}
