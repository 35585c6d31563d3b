/*
 * Writes info and error lines under one tag, formatting the message only when arguments are given.
 */
package com.braranor.commontools.logger;

import android.util.Log;

/** The app's log, with printf-style messages. */
public class UmeLogger {
  private static final String TAG = "UmeLogger";

  public static void i(String format, Object... args) {
    Log.i(TAG, format(format, args));
  }

  public static void e(String format, Object... args) {
    Log.e(TAG, format(format, args));
  }

  private static String format(String format, Object... args) {
    // With no arguments the text is logged as is, so a '%' in it is never read as a format.
    if (args == null || args.length == 0) {
      return format;
    }
    try {
      return String.format(format, args);
    } catch (Exception e) {
      return format;
    }
  }
}
