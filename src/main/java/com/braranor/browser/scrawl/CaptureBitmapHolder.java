package com.braranor.browser.scrawl;

import android.graphics.Bitmap;

/**
 * Holds the one captured bitmap while it passes from the browser to CaptureWindow and on to
 * ScrawlActivity.
 */
public class CaptureBitmapHolder {

	private static final CaptureBitmapHolder sInstance = new CaptureBitmapHolder();

	public Bitmap bitmap;

	public static CaptureBitmapHolder getInstance() {
		return sInstance;
	}

	/**
	 * Drops the held bitmap and frees its pixels.
	 */
	public void clear() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
	}
}
