/*
 * Chooses status bar colors from app color resources by a type code, a boolean condition and the
 * API level, and applies them through StatusBarCompat. setStatusBarColor instead sets a given
 * color directly on the window and chooses light or dark status bar icons, on API 23 and above
 * only.
 */
package com.braranor.commontools.systembartint;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.githang.statusbar.StatusBarCompat;
import com.braranor.commontools.R;

public class StatusBarUtils {
  public static void setStatusBarTheme(Activity activity,
      boolean condition, boolean hasTitle, boolean transparency, int type) {
    // Colors are looked up again on every call, so changes to the theme's resources are picked up.
    int whiteColor, grayColor, blackColor, blueColor;

    whiteColor = ContextCompat.getColor(activity, R.color.white_ffffff);
    grayColor = ContextCompat.getColor(activity, R.color.gray_d2d2d2);
    blackColor = ContextCompat.getColor(activity, R.color.black_232627);
    blueColor = ContextCompat.getColor(activity, R.color.blue_00A6F0);

    // Type 1 gives white on API 23+ and gray below, whatever the condition. Type 2 gives black
    // when condition is true, else white on 23+ or gray below. Type 3 gives black. For any other
    // type with hasTitle, transparency gives white on 23+ or gray below; without transparency it
    // gives black if condition is true, else blue. Without hasTitle it behaves like type 2.
    // Example: type 0, hasTitle true, transparency false, condition false gives blue.
    StatusBarCompat.setStatusBarColor(activity, type == 1 ? Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? (condition ? whiteColor : whiteColor)
        : (condition ? grayColor : grayColor) : type == 2 ? Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? (condition ? blackColor : whiteColor)
        : (condition ? blackColor : grayColor) : type ==3 ? blackColor : hasTitle ? transparency ? Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? (condition ? whiteColor : whiteColor)
        : grayColor : condition ? blackColor : blueColor : Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? (condition ? blackColor : whiteColor)
        : condition ? blackColor : grayColor);
  }

  public static void setBarColor(Activity activity, int type, boolean condition) {
    int whiteColor, grayColor, blackColor, blueColor, commonLogoColor, newDefaultLogoColor;

    whiteColor = ContextCompat.getColor(activity, R.color.white_ffffff);
    grayColor = ContextCompat.getColor(activity, R.color.gray_6d6e70);
    blackColor = ContextCompat.getColor(activity, R.color.black_232627);
    blueColor = ContextCompat.getColor(activity, R.color.blue_00A6F0);
    commonLogoColor = ContextCompat.getColor(activity, R.color.blue_87CEEB);
    newDefaultLogoColor = ContextCompat.getColor(activity, R.color.white_C7E6F3);

    // Types 1 and 3 give gray_6d6e70 or blue_87CEEB, type 2 gives black or blue, and type 5 gives
    // white_C8C9C9 or white_C7E6F3, the first of each pair when condition is true. Any other type,
    // including 4, gives white. This gray is a different resource from the one in
    // setStatusBarTheme.
    StatusBarCompat.setStatusBarColor(activity,
        type == 1 ? (condition ? grayColor : commonLogoColor) : type == 2 ?
            (condition ? blackColor : blueColor) : type == 3 ?
            (condition ? grayColor : commonLogoColor) :
               type == 5 ?
                    (condition ?
                        ContextCompat.getColor(activity, R.color.white_C8C9C9) :
                        newDefaultLogoColor) :
                    whiteColor);
  }

  /**
   * Below API 23 nothing is changed.
   */
  public static void setStatusBarColor(Activity activity,
                                       int statusColor, boolean condition){
    Window window = activity.getWindow();
    // 设置状态栏颜色
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // The window must draw the system bar background and must not be translucent, or
      // setStatusBarColor has no visible effect.
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.setStatusBarColor(statusColor);

      // setSystemUiVisibility replaces all existing flags. LAYOUT_FULLSCREEN is kept in both
      // branches so the layout stays the same, and only the light-bar flag differs.
      if(condition){
        //白色文字
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      }else{
        //黑色文字
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      }
    }
  }
}
