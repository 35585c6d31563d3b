/*
 * Starts this app's own browser activity with an intent that carries the URL, the new-tab flag and
 * the incognito flag.
 */
package com.braranor.commontools.utils;

import android.content.Context;
import android.content.Intent;

/** Opens a URL in this app's browser activity. */
public class BrowserUtils {
  public static final String ACTION_OPEN_URL = "com.braranor.sumebrowser.intent.OPENURL";
  public static final String EXTRA_URL = "url";
  public static final String EXTRA_NEW_TAB = "new_tab";
  public static final String EXTRA_INCOGNITO = "incognito";

  public static void openUrl(Context context, String url, boolean newTab) {
    // Leaves incognito off.
    openUrl(context, url, newTab, false);
  }

  public static void openUrl(Context context, String url, boolean newTab, boolean incognito) {
    Intent intent = new Intent(ACTION_OPEN_URL);
    // Setting the package keeps the action from resolving to another app.
    intent.setPackage(context.getPackageName());
    intent.putExtra(EXTRA_URL, url);
    intent.putExtra(EXTRA_NEW_TAB, newTab);
    intent.putExtra(EXTRA_INCOGNITO, incognito);
    // NEW_TASK lets a non-activity context start it, and SINGLE_TOP hands the intent to the
    // browser if it is already on top instead of stacking a new copy.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    context.startActivity(intent);
  }
}
