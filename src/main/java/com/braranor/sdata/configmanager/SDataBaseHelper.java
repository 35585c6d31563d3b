/*
 * Opens the sdata database file at schema version 1 and creates both tables the first time it is
 * opened. SearchHistoryManager reaches its table through this helper, and the table-name constants
 * keep queries and schema in step.
 */
package com.braranor.sdata.configmanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The sdata database: one table of search keywords and one of saved pages.
 */
class SDataBaseHelper extends SQLiteOpenHelper {
    static final String TABLE_SEARCH_HISTORY = "search_history";
    static final String TABLE_OFFLINE = "offline_pages";

    SDataBaseHelper(Context context) {
        super(context, "sdata.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE keyword is what lets a repeated search replace its old row instead of adding
        // a second one.
        db.execSQL("CREATE TABLE " + TABLE_SEARCH_HISTORY
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT NOT NULL UNIQUE)");
        db.execSQL("CREATE TABLE " + TABLE_OFFLINE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT, path TEXT, size INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
