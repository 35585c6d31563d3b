/*
 * Holds one Handler on the main looper so any thread can post, delay or cancel work for the UI
 * thread.
 */
package com.braranor.commontools.utils;

import android.os.Handler;
import android.os.Looper;

/** Posts work to the main looper. */
public class HandlerUtils {
  /**
   * Bound to the main looper when the class loads, whatever thread loads it.
   */
  private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

  public static void postOnMainThread(Runnable runnable) {
    sMainHandler.post(runnable);
  }

  public static void postOnMainThreadDelay(Runnable runnable, long delayMillis) {
    sMainHandler.postDelayed(runnable, delayMillis);
  }

  /**
   * Removes only posts of this same Runnable that have not run yet.
   */
  public static void removeRunnable(Runnable runnable) {
    if (runnable != null) {
      sMainHandler.removeCallbacks(runnable);
    }
  }
}
