package com.braranor.sview.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Resources shared by the home page views. The app's start loads the text font from assets.
 */
public class GlobalResources {
    private static final String FONT_REGULAR = "fonts/DejaVuSans.ttf";

    public static Typeface regular = Typeface.DEFAULT;

    public static void init(Context context) {
        regular = Typeface.createFromAsset(context.getAssets(), FONT_REGULAR);
    }
}
