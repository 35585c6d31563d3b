package com.braranor.commontools.utils;

import android.os.Environment;

import java.io.File;

public class SdCardUtils {

  /** The folder offline pages are saved in, ending with a separator; made when missing. */
  public static String getOffLinePath() {
    File dir = new File(Environment.getExternalStorageDirectory(), "offline");
    if (!dir.exists()) {
      dir.mkdirs();
    }
    return dir.getAbsolutePath() + File.separator;
  }
}
