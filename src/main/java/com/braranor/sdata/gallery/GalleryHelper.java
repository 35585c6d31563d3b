package com.braranor.sdata.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * The site icons shipped in assets/sdata/websites.
 */
public class GalleryHelper {
    private static final String ICON_DIR = "sdata/websites/";

    /** The icon of that file name, or null when there is none. */
    public static Bitmap getBitmapFromAssets(String name, Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(ICON_DIR + name);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
