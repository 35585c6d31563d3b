package com.braranor.sumebrowser.core.apis;

import android.view.MotionEvent;

/**
 * Sees each touch event of a KWebView before the page does.
 */
public interface OnTouchEventListener {
    boolean onTouchEvent(MotionEvent event);
}
