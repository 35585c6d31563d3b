package com.braranor.download;

/** Download status rules. */
public class DownloadStatus {

    /** True when a download with this status has ended, well or not. */
    public static boolean isFinished(int status) {
        return status == DownloadManager.STATUS_SUCCESS || status == DownloadManager.STATUS_FAILED;
    }
}
