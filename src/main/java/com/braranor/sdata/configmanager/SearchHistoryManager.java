/*
 * Stores and lists search keywords in the search_history table, opening the helper's database on
 * each call. The newest-first order comes from the row id, because inserting a keyword again gives
 * it a fresh id.
 */
package com.braranor.sdata.configmanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The keywords searched from the search input, newest first; a keyword searched again moves to
 * the top instead of appearing twice.
 */
public class SearchHistoryManager {
    private final SDataBaseHelper mHelper;

    SearchHistoryManager(SDataBaseHelper helper) {
        mHelper = helper;
    }

    public void insertItem(String keyword) {
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        // REPLACE on the UNIQUE keyword deletes the old row and inserts a new one with a higher
        // AUTOINCREMENT id. For example, after a (id 1), b (id 2) and then a again, a gets id 3
        // and lists before b.
        mHelper.getWritableDatabase().insertWithOnConflict(SDataBaseHelper.TABLE_SEARCH_HISTORY,
                null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<String> getAllItems() {
        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = mHelper.getReadableDatabase().query(SDataBaseHelper.TABLE_SEARCH_HISTORY,
                new String[]{"keyword"}, null, null, null, null, "_id DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void deleteAll() {
        mHelper.getWritableDatabase().delete(SDataBaseHelper.TABLE_SEARCH_HISTORY, null, null);
    }
}
