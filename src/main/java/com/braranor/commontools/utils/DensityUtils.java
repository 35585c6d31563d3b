/*
 * Converts dp to pixels and reads the screen width, the real display width and the status-bar
 * height from the resources and the window manager.
 */
package com.braranor.commontools.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/** Screen sizes and dp conversion. */
public class DensityUtils {

  public static int dip2px(Context context, float dp) {
    // Rounds to nearest: 10 dp at density 1.5 gives 15 + 0.5 → 15, and 1.3 dp gives 1.95 + 0.5 =
    // 2.45 → 2.
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
  }

  public static int screenWidth(Context context) {
    // These are the app's display metrics, which can be narrower than the value of
    // screenWidthReal.
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  /** The display's full width, system decorations included. */
  public static int screenWidthReal(Context context) {
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics metrics = new DisplayMetrics();
    wm.getDefaultDisplay().getRealMetrics(metrics);
    return metrics.widthPixels;
  }

  public static int statusBarHeight(Context context) {
    // The id is 0 when the system has no such dimen, and then the height is 0.
    int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
  }
}
