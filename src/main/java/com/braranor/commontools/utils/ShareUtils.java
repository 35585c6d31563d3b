/*
 * Sends a page's title as the subject and its URL as the text through the system share chooser.
 */
package com.braranor.commontools.utils;

import android.content.Context;
import android.content.Intent;

/** Shares a page through the system chooser. */
public class ShareUtils {

  public static void sharePage(Context context, String title, String url, String chooserTitle) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_SUBJECT, title);
    // The URL goes in as plain text.
    intent.putExtra(Intent.EXTRA_TEXT, url);
    Intent chooser = Intent.createChooser(intent, chooserTitle);
    // NEW_TASK is needed when the context is not an Activity.
    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(chooser);
  }
}
