package com.braranor.sumebrowser.ui.bottombar.popmenu;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The pop menu's own flags (the incognito toggle "pop_menu_incognito"), kept in one
 * SharedPreferences file.
 */
public class PopMenuPrefs {
    private static final String PREFS_NAME = "pop_menu_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored value, of the type of defValue (Boolean, Integer or String).
     */
    public static Object get(Context context, String key, Object defValue) {
        SharedPreferences prefs = prefs(context);
        if (defValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defValue);
        }
        return prefs.getString(key, (String) defValue);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        put(context, key, value);
    }
}
