/*
 * Holds one mutable download record that can travel between components as a Parcelable;
 * DownloadReceiver reads it back from an intent extra. Parcels carry no field names, so the parcel
 * constructor and writeToParcel must handle the same fields in the same order and with the same
 * types. The parcel also carries actionSelected, which the database row does not.
 */
package com.braranor.download.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One download record. id is the row in the record store and downloadId the id the download runs
 * under (the same number here). The three thread positions hold the bytes fetched so far; the
 * download runs in one thread, so only thread_no1 grows. actionSelected is the edit-mode mark of
 * the list and is not stored.
 */
public class EDownloadInfo implements Parcelable {

    private long id;
    /**
     * This is an int while id is a long. EDownloadInfoDao fills both from the same _id, and
     * DownloadReceiver uses this one as the notification id.
     */
    private int downloadId;
    private String url;
    private String save_path;
    private String file_name;
    private String mime_type;
    /**
     * A value of 0 or less means the size is unknown. The list then shows no total and 0 percent.
     */
    private long total_bytes;
    /**
     * Holds one of DownloadManager's STATUS_ values, which the list compares against to choose the
     * text and the tap action.
     */
    private int current_status;
    private long thread_no1;
    private long thread_no2;
    private long thread_no3;
    private long last_modification_time;
    private boolean actionSelected;

    public EDownloadInfo() {
    }

    /**
     * Reads in the order writeToParcel writes: two longs and an int, four strings, a long, an int,
     * four longs, then one byte. A new field has to go into both methods at the same place.
     */
    protected EDownloadInfo(Parcel in) {
        id = in.readLong();
        downloadId = in.readInt();
        url = in.readString();
        save_path = in.readString();
        file_name = in.readString();
        mime_type = in.readString();
        total_bytes = in.readLong();
        current_status = in.readInt();
        thread_no1 = in.readLong();
        thread_no2 = in.readLong();
        thread_no3 = in.readLong();
        last_modification_time = in.readLong();
        // Any nonzero byte reads as true; writeToParcel only writes 1 or 0.
        actionSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(downloadId);
        dest.writeString(url);
        dest.writeString(save_path);
        dest.writeString(file_name);
        dest.writeString(mime_type);
        dest.writeLong(total_bytes);
        dest.writeInt(current_status);
        dest.writeLong(thread_no1);
        dest.writeLong(thread_no2);
        dest.writeLong(thread_no3);
        dest.writeLong(last_modification_time);
        dest.writeByte((byte) (actionSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Parcelable requires a static field named CREATOR; Parcel and getParcelableExtra use it to
     * rebuild records.
     */
    public static final Creator<EDownloadInfo> CREATOR = new Creator<EDownloadInfo>() {
        @Override
        public EDownloadInfo createFromParcel(Parcel in) {
            return new EDownloadInfo(in);
        }

        @Override
        public EDownloadInfo[] newArray(int size) {
            return new EDownloadInfo[size];
        }
    };

    /** Bytes fetched so far, over all threads. */
    public long getCurrentBytes() {
        // For example, 4096 + 0 + 0 gives 4096 bytes. The list divides this sum by total_bytes to
        // get its percentage.
        return thread_no1 + thread_no2 + thread_no3;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSave_path() {
        return save_path;
    }

    public void setSave_path(String save_path) {
        this.save_path = save_path;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getMime_type() {
        return mime_type;
    }

    public void setMime_type(String mime_type) {
        this.mime_type = mime_type;
    }

    public long getTotal_bytes() {
        return total_bytes;
    }

    public void setTotal_bytes(long total_bytes) {
        this.total_bytes = total_bytes;
    }

    public int getCurrent_status() {
        return current_status;
    }

    public void setCurrent_status(int current_status) {
        this.current_status = current_status;
    }

    public long getThread_no1() {
        return thread_no1;
    }

    public void setThread_no1(long thread_no1) {
        this.thread_no1 = thread_no1;
    }

    public long getThread_no2() {
        return thread_no2;
    }

    public void setThread_no2(long thread_no2) {
        this.thread_no2 = thread_no2;
    }

    public long getThread_no3() {
        return thread_no3;
    }

    public void setThread_no3(long thread_no3) {
        this.thread_no3 = thread_no3;
    }

    public long getLast_modification_time() {
        return last_modification_time;
    }

    public void setLast_modification_time(long last_modification_time) {
        this.last_modification_time = last_modification_time;
    }

    public boolean isActionSelected() {
        return actionSelected;
    }

    public void setActionSelected(boolean actionSelected) {
        this.actionSelected = actionSelected;
    }
}
