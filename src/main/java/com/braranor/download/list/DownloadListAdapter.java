/*
 * Binds records from the caller's list into RecyclerView rows: the file name, a status text chosen
 * by download state, a progress bar and an edit-mode check mark. getItemCount caps the rows at
 * three while folded. A tap goes from Holder to onRowClick. In edit mode it flips the record's
 * actionSelected mark; otherwise it reports finished or failed rows to the DownloadItemListener.
 * setFolded and setEditMode change state without notifying the RecyclerView, so the caller
 * refreshes the rows afterwards.
 */
package com.braranor.download.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braranor.download.DownloadManager;
import com.braranor.download.R;
import com.braranor.download.dao.EDownloadInfo;

import java.util.List;

/**
 * The download rows of the list it is given. It shows the first three rows only until the "more"
 * link unfolds it; in edit mode a tap marks a row instead of acting on it.
 */
public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.Holder> {

    private static final int FOLDED_ROWS = 3;

    private final Context mContext;
    /**
     * The caller's list is held by reference. Changes to it show only after the caller notifies
     * the adapter.
     */
    private final List<EDownloadInfo> mList;
    private final DownloadItemListener mCallback;
    private boolean mFolded = true;
    private boolean mEditMode;

    public DownloadListAdapter(Context context, List<EDownloadInfo> list, DownloadItemListener callback) {
        mContext = context;
        mList = list;
        mCallback = callback;
    }

    /** True while folded to three rows. */
    public boolean isFolded() {
        return mFolded;
    }

    public void setFolded(boolean folded) {
        mFolded = folded;
    }

    /** True when the row at position is shown. */
    public boolean isRowShown(int position) {
        // With ten records and the list folded, positions 0 to 2 are shown and position 3 is not.
        return position >= 0 && position < getItemCount();
    }

    /** Enters or leaves edit mode; leaving it clears the marks. */
    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
        if (!editMode) {
            // This clears every record, including the rows hidden while folded.
            for (EDownloadInfo info : mList) {
                info.setActionSelected(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Ten records folded give 3 rows, two records folded give 2, and ten records unfolded give
        // 10.
        return mFolded ? Math.min(FOLDED_ROWS, mList.size()) : mList.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.download_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        EDownloadInfo info = mList.get(position);
        int status = info.getCurrent_status();
        long total = info.getTotal_bytes();
        long current = info.getCurrentBytes();
        holder.name.setText(info.getFile_name());
        // A finished row shows its total size. Failed and paused rows show fixed strings. A
        // running row shows current / total, and the total is dropped when it is not known (0 or
        // less).
        if (status == DownloadManager.STATUS_SUCCESS) {
            holder.status.setText(Formatter.formatShortFileSize(mContext, total));
        } else if (status == DownloadManager.STATUS_FAILED) {
            holder.status.setText(R.string.download_status_failed);
        } else if (status == DownloadManager.STATUS_PAUSED) {
            holder.status.setText(R.string.download_status_paused);
        } else {
            holder.status.setText(Formatter.formatShortFileSize(mContext, current)
                    + (total > 0 ? " / " + Formatter.formatShortFileSize(mContext, total) : ""));
        }
        // The bar is hidden only for success or failure, so a paused row keeps it.
        holder.progress.setVisibility(com.braranor.download.DownloadStatus.isFinished(status) ? View.GONE : View.VISIBLE);
        // Multiplying before dividing keeps long arithmetic exact: 750 of 3000 gives 75000 / 3000
        // = 25. An unknown total gives 0.
        holder.progress.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
        holder.check.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        // The icon is set on every bind because holders are reused for other records.
        holder.check.setImageResource(info.isActionSelected() ? R.drawable.browser_all_selected_icon
                : R.drawable.browser_all_unselected_icon);
    }

    private void onRowClick(int position) {
        // getAdapterPosition gives NO_POSITION while the row is being removed or a layout is
        // pending; such taps are ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        EDownloadInfo info = mList.get(position);
        if (mEditMode) {
            info.setActionSelected(!info.isActionSelected());
            // Rebinds only this row, so its icon flips.
            notifyItemChanged(position);
            mCallback.onItemSelectionChanged(position);
        } else if (info.getCurrent_status() == DownloadManager.STATUS_SUCCESS) {
            mCallback.onFinishedItemClick(position);
        } else if (info.getCurrent_status() == DownloadManager.STATUS_FAILED) {
            mCallback.onFailedItemClick(position);
        }
    }

    /**
     * A non-static inner class, so its click listener can reach onRowClick and the adapter's
     * state.
     */
    class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView status;
        final ProgressBar progress;
        final ImageView check;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.download_item_name);
            status = (TextView) itemView.findViewById(R.id.download_item_status);
            progress = (ProgressBar) itemView.findViewById(R.id.download_item_progress);
            check = (ImageView) itemView.findViewById(R.id.download_item_check);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than bind time, so it stays right
                    // after rows move.
                    onRowClick(getAdapterPosition());
                }
            });
        }
    }
}
