/*
 * Stores download records in one SQLite table; SQLiteOpenHelper creates the table the first time
 * the database opens. Insert, update, delete and load all key on the autoincrement _id. query maps
 * each row back by column position, so COLUMNS and the index reads in query must stay in step.
 * toValues writes every column except _id. Reads come back newest first because they are ordered
 * by _id DESC.
 */
package com.braranor.download.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The download records in SQLite, one row a download. The row id is also the download id.
 */
public class EDownloadInfoDao extends SQLiteOpenHelper {

    private static final String DB_NAME = "ume_download.db";
    private static final String TABLE = "download_info";
    /**
     * This order fixes the cursor indexes in query: 0 is _id, 1 is url, and so on up to 10,
     * last_modification_time.
     */
    private static final String[] COLUMNS = {"_id", "url", "save_path", "file_name", "mime_type",
            "total_bytes", "current_status", "thread_no1", "thread_no2", "thread_no3",
            "last_modification_time"};

    public EDownloadInfoDao(Context context) {
        // SQLiteOpenHelper calls onUpgrade only when this version number rises above the one
        // stored with the database.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With AUTOINCREMENT, SQLite never reuses the id of a deleted row, so a new record never
        // takes an old download's id.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT,"
                + " save_path TEXT, file_name TEXT, mime_type TEXT, total_bytes INTEGER,"
                + " current_status INTEGER, thread_no1 INTEGER, thread_no2 INTEGER,"
                + " thread_no3 INTEGER, last_modification_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores a new record and gives it its id and download id. */
    public long insert(EDownloadInfo info) {
        // SQLiteDatabase.insert returns -1 when the row cannot be written; in that case both ids
        // of the record become -1.
        long id = getWritableDatabase().insert(TABLE, null, toValues(info));
        info.setId(id);
        // downloadId is an int, so the row id is narrowed here. The two ids stay equal while ids
        // fit in an int.
        info.setDownloadId((int) id);
        return id;
    }

    /** Writes the record back; 0 when it is no longer there. */
    public int update(EDownloadInfo info) {
        // Rewrites every column from toValues and returns the number of rows changed: 1, or 0 if
        // the row is gone.
        return getWritableDatabase().update(TABLE, toValues(info), "_id = ?",
                new String[]{String.valueOf(info.getId())});
    }

    public int delete(long id) {
        // Returns 0 or 1, because _id is unique.
        return getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    /** The record of a download id, or null. */
    public EDownloadInfo load(long downloadId) {
        // _id is unique, so this list holds at most one record.
        List<EDownloadInfo> list = query("_id = ?", new String[]{String.valueOf(downloadId)});
        return list.isEmpty() ? null : list.get(0);
    }

    /** All records, newest first. */
    public List<EDownloadInfo> loadAll() {
        // A null selection matches every row.
        return query(null, null);
    }

    public List<EDownloadInfo> loadByStatus(int status) {
        return query("current_status = ?", new String[]{String.valueOf(status)});
    }

    private List<EDownloadInfo> query(String selection, String[] args) {
        List<EDownloadInfo> list = new ArrayList<EDownloadInfo>();
        // Ordering by _id DESC gives the newest first, since AUTOINCREMENT ids only grow.
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null,
                "_id DESC");
        try {
            while (cursor.moveToNext()) {
                EDownloadInfo info = new EDownloadInfo();
                info.setId(cursor.getLong(0));
                // The download id comes from column 0 as well, matching what insert assigns.
                info.setDownloadId(cursor.getInt(0));
                info.setUrl(cursor.getString(1));
                info.setSave_path(cursor.getString(2));
                info.setFile_name(cursor.getString(3));
                info.setMime_type(cursor.getString(4));
                info.setTotal_bytes(cursor.getLong(5));
                info.setCurrent_status(cursor.getInt(6));
                info.setThread_no1(cursor.getLong(7));
                info.setThread_no2(cursor.getLong(8));
                info.setThread_no3(cursor.getLong(9));
                info.setLast_modification_time(cursor.getLong(10));
                list.add(info);
            }
        } finally {
            // The cursor is closed in finally, so it is released even if mapping a row throws.
            cursor.close();
        }
        return list;
    }

    private ContentValues toValues(EDownloadInfo info) {
        // _id is left out, so insert lets SQLite assign it and update never changes the key.
        ContentValues values = new ContentValues();
        values.put("url", info.getUrl());
        values.put("save_path", info.getSave_path());
        values.put("file_name", info.getFile_name());
        values.put("mime_type", info.getMime_type());
        values.put("total_bytes", info.getTotal_bytes());
        values.put("current_status", info.getCurrent_status());
        values.put("thread_no1", info.getThread_no1());
        values.put("thread_no2", info.getThread_no2());
        values.put("thread_no3", info.getThread_no3());
        values.put("last_modification_time", info.getLast_modification_time());
        return values;
    }
}
