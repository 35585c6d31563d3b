/*
 * Stand-in for the Taboola SDK (an ad and content network's SDK, not served by any registry): the
 * members this app calls, with no network behind them. It posts no notifications.
 */
package com.taboola.android.plus.notification;

import android.content.Context;
import android.content.Intent;

import com.taboola.android.api.TaboolaOnClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The news notifications: their categories and whether they are on. */
public class TBNotificationManager {
  private final List<String> categories = new ArrayList<>();
  private boolean enabled;

  public void setCategories(List<String> categoryList) {
    categories.clear();
    categories.addAll(categoryList);
  }

  public void enable() {
    enabled = true;
  }

  public void disable() {
    enabled = false;
  }

  /**
   * Hands a notification's click intent (extras "placementName", "clickId", "itemUrl") to the
   * listener.
   */
  public static void handleClick(Intent intent, Context context, Map<String, String> extraProperties,
      TaboolaOnClickListener listener) {
    String itemUrl = intent.getStringExtra("itemUrl");
    if (itemUrl != null && listener != null) {
      listener.onItemClick(intent.getStringExtra("placementName"), intent.getStringExtra("clickId"),
          itemUrl, true);
    }
  }
}
