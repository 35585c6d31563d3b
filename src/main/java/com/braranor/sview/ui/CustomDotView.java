package com.braranor.sview.ui;

import android.content.Context;
import android.view.View;

import com.braranor.sview.R;

/**
 * A page dot of the site grid; its colour follows the selected state.
 */
public class CustomDotView extends View {

    public CustomDotView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.home_dot_bg);
    }
}
