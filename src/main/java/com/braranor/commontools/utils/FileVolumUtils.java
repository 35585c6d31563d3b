package com.braranor.commontools.utils;

import android.os.Environment;
import android.os.StatFs;

public class FileVolumUtils {
  /** Below this much free space the app does not start. */
  public static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

  public static boolean isSDHasFreeSize() {
    try {
      StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
      return statFs.getAvailableBytes() >= MIN_FREE_BYTES;
    } catch (Exception e) {
      return false;
    }
  }
}
