/*
 * Gives the package name, the version name and the version code from the package manager, and
 * builds the app store address of a package.
 */
package com.braranor.commontools.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** This app's package facts. */
public class PkgUtils {

  private static PackageInfo info(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      // When the lookup fails, getVersionName returns "" and getVersionCode returns 0.
      return null;
    }
  }

  public static String getPackageName(Context context) {
    return context.getPackageName();
  }

  public static String getVersionName(Context context) {
    PackageInfo info = info(context);
    return info == null ? "" : info.versionName;
  }

  public static int getVersionCode(Context context) {
    PackageInfo info = info(context);
    return info == null ? 0 : info.versionCode;
  }

  /** The app store's page of a package. */
  public static String getUrl(String packageName) {
    return "market://details?id=" + packageName;
  }
}
