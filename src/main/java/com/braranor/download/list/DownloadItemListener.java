package com.braranor.download.list;

/** What a tap on a download row asks for; each gets the row's position. */
public interface DownloadItemListener {

    /** A finished download was tapped. */
    void onFinishedItemClick(int position);

    /** A failed download was tapped. */
    void onFailedItemClick(int position);

    /** A row's selection changed in edit mode. */
    void onItemSelectionChanged(int position);
}
