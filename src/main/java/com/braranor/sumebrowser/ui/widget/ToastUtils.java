package com.braranor.sumebrowser.ui.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of the browser screen.
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
