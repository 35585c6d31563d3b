package com.braranor.browser.scrawl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Starts a screenshot (CaptureWindow) and captures an activity's screen into CaptureBitmapHolder.
 */
public class ScreenshotUtils {

	/**
	 * Opens CaptureWindow over the activity. The window's top height is the status bar's, so the
	 * crop frame lines up with what captureScreen keeps.
	 */
	public static void capture(Activity activity, String fromTag) {
		Intent intent = new Intent(activity, CaptureWindow.class);
		intent.putExtra("TopHeight", getTopHeight(activity));
		boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		intent.putExtra("Orientation", landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		intent.putExtra("fromTag", fromTag);
		activity.startActivity(intent);
	}

	/**
	 * Puts the activity's screen, less the status bar above and bottomHeight below, into
	 * CaptureBitmapHolder (in dp when the density is scaled, as CaptureWindow measures then).
	 */
	public static void captureScreen(Activity activity, int bottomHeight) {
		View decorView = activity.getWindow().getDecorView();
		int top = getTopHeight(activity);
		Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight() - top - bottomHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(0, -top);
		decorView.draw(canvas);
		if (isDensityScaled(activity)) {
			float density = activity.getResources().getDisplayMetrics().density;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / density), (int) (bitmap.getHeight() / density), true);
			bitmap.recycle();
			bitmap = scaled;
		}
		CaptureBitmapHolder.getInstance().clear();
		CaptureBitmapHolder.getInstance().bitmap = bitmap;
	}

	/**
	 * True when the app runs at another density than the screen's own (the display size was
	 * changed); captures are then kept in dp.
	 */
	public static boolean isDensityScaled(Context context) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				&& context.getResources().getDisplayMetrics().densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE;
	}

	private static int getTopHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}
}
