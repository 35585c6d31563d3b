package com.braranor.commontools.systembartint;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

import com.braranor.commontools.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusBarUtilsTest {
  private Activity activity;

  @Before public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  private int color(int id) {
    return ContextCompat.getColor(activity, id);
  }

  private int bar() {
    return activity.getWindow().getStatusBarColor();
  }

  @Test public void themeColourByTypeAndCondition() {
    StatusBarUtils.setStatusBarTheme(activity, true, false, false, 1);
    assertEquals(color(R.color.white_ffffff), bar());
    StatusBarUtils.setStatusBarTheme(activity, true, false, false, 2);
    assertEquals(color(R.color.black_232627), bar());
    StatusBarUtils.setStatusBarTheme(activity, false, false, false, 2);
    assertEquals(color(R.color.white_ffffff), bar());
    StatusBarUtils.setStatusBarTheme(activity, false, true, true, 3);
    assertEquals(color(R.color.black_232627), bar());
    StatusBarUtils.setStatusBarTheme(activity, false, true, false, 0);
    assertEquals(color(R.color.blue_00A6F0), bar());
    StatusBarUtils.setStatusBarTheme(activity, true, true, true, 0);
    assertEquals(color(R.color.white_ffffff), bar());
  }

  @Test public void barColourByType() {
    StatusBarUtils.setBarColor(activity, 1, false);
    assertEquals(color(R.color.blue_87CEEB), bar());
    StatusBarUtils.setBarColor(activity, 3, true);
    assertEquals(color(R.color.gray_6d6e70), bar());
    StatusBarUtils.setBarColor(activity, 2, false);
    assertEquals(color(R.color.blue_00A6F0), bar());
    StatusBarUtils.setBarColor(activity, 5, true);
    assertEquals(color(R.color.white_C8C9C9), bar());
    StatusBarUtils.setBarColor(activity, 5, false);
    assertEquals(color(R.color.white_C7E6F3), bar());
    StatusBarUtils.setBarColor(activity, 7, true);
    assertEquals(color(R.color.white_ffffff), bar());
  }
}
