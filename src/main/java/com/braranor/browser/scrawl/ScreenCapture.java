package com.braranor.browser.scrawl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;

/**
 * Captures a whole web page, not only the part on screen.
 */
public class ScreenCapture {

	/**
	 * Draws the web view at its full content height; throws OutOfMemoryError on very long pages.
	 */
	public static Bitmap captureView(Context context, WebView webView) {
		float density = context.getResources().getDisplayMetrics().density;
		int height = Math.max(webView.getHeight(), (int) (webView.getContentHeight() * density));
		Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), height, Bitmap.Config.ARGB_8888);
		webView.draw(new Canvas(bitmap));
		return bitmap;
	}
}
