package com.braranor.sumebrowser.ui.bottombar.popmenu;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The pop menu's own boolean flags (the incognito toggle "pop_menu_incognito"), kept in one
 * SharedPreferences file.
 */
public class PopMenuPrefs {
    private static final String PREFS_NAME = "pop_menu_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored flag; the values are Booleans.
     */
    public static Object get(Context context, String key, Object defValue) {
        return prefs(context).getBoolean(key, (Boolean) defValue);
    }

    public static void put(Context context, String key, Object value) {
        prefs(context).edit().putBoolean(key, (Boolean) value).apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        put(context, key, value);
    }
}
