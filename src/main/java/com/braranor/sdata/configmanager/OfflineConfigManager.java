/*
 * Reads and writes the offline table through the helper shared with the search history. insertItem
 * stamps each row with the current time, getAllItems orders rows by _id descending, and deleteAll
 * removes each row's file before clearing the table.
 */
package com.braranor.sdata.configmanager;

import android.content.ContentValues;
import android.database.Cursor;

import com.braranor.sdata.db.OfflinePageBean;

import java.io.File;
import java.util.ArrayList;

/**
 * The pages saved for reading offline, newest first. Deleting a page removes its saved file too.
 */
public class OfflineConfigManager {
    private final SDataBaseHelper mHelper;

    OfflineConfigManager(SDataBaseHelper helper) {
        mHelper = helper;
    }

    public void insertItem(String name, String path, long size) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("path", path);
        values.put("size", size);
        values.put("time", System.currentTimeMillis());
        mHelper.getWritableDatabase().insert(SDataBaseHelper.TABLE_OFFLINE, null, values);
    }

    public ArrayList<OfflinePageBean> getAllItems() {
        ArrayList<OfflinePageBean> list = new ArrayList<>();
        // The column order here fixes the indexes read below (0 _id, 1 name, 2 path, 3 size, 4
        // time), so change both together.
        Cursor cursor = mHelper.getReadableDatabase().query(SDataBaseHelper.TABLE_OFFLINE,
                new String[]{"_id", "name", "path", "size", "time"}, null, null, null, null,
                "_id DESC");
        // The finally block closes the cursor even when reading a row throws.
        try {
            while (cursor.moveToNext()) {
                list.add(new OfflinePageBean(cursor.getLong(0), cursor.getString(1),
                        cursor.getString(2), cursor.getLong(3), cursor.getLong(4)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void deleteAll() {
        // Files go first, while the rows still hold their paths; once the table is cleared, the
        // paths are gone.
        for (OfflinePageBean item : getAllItems()) {
            deleteFile(item.getPath());
        }
        mHelper.getWritableDatabase().delete(SDataBaseHelper.TABLE_OFFLINE, null, null);
    }

    private static void deleteFile(String path) {
        // A row without a path has no file to remove. A file that is already gone only makes
        // delete return false, and the loop goes on.
        if (path != null) {
            new File(path).delete();
        }
    }
}
