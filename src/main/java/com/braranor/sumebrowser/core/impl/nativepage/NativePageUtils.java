package com.braranor.sumebrowser.core.impl.nativepage;

import android.view.View;

/**
 * The native new-tab page: one view, registered by the browser screen, that every tab showing
 * ume://newtab/ displays instead of a WebView.
 */
public class NativePageUtils {
    public static final String NATIVE_URL = "ume://newtab/";

    private static View sView;
    private static String sTitle;
    private static boolean sEnabled = true;

    public static boolean isNativeUrl(String url) {
        return NATIVE_URL.equals(url);
    }

    public static void register(View view) {
        sView = view;
        view.setEnabled(sEnabled);
    }

    public static View getView() {
        return sView;
    }

    public static void setTitle(String title) {
        sTitle = title;
    }

    public static String getTitle() {
        return sTitle;
    }

    /**
     * Enables or disables the registered view; the state is kept for a view registered later.
     */
    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
        if (sView != null) {
            sView.setEnabled(enabled);
        }
    }

    public static void clear() {
        sView = null;
        sTitle = null;
        sEnabled = true;
    }
}
