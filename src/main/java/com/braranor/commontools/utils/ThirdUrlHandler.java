package com.braranor.commontools.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Hands an address that is not a web page (market://, tel:, an app's own scheme) to the app that takes it. */
public class ThirdUrlHandler {

  /** True when some app took the address. */
  public static boolean handleThirdApplication(Context context, String url) {
    if (url == null) {
      return false;
    }
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      context.startActivity(intent);
      return true;
    } catch (ActivityNotFoundException e) {
      return false;
    }
  }
}
