/*
 * Stand-in for the Taboola SDK (an ad and content network's SDK, not served by any registry): the
 * members this app calls, with no network behind them.
 */
package com.taboola.android.api;

import java.util.HashMap;
import java.util.Map;

/** The SDK's settings: extra request properties and the click listener. */
public class TaboolaApi {
  private static final TaboolaApi sInstance = new TaboolaApi();

  private final Map<String, String> extraProperties = new HashMap<>();
  private TaboolaOnClickListener onClickListener;

  public static TaboolaApi getInstance() {
    return sInstance;
  }

  public void setExtraProperties(Map<String, String> properties) {
    extraProperties.putAll(properties);
  }

  public void setOnClickListener(TaboolaOnClickListener listener) {
    onClickListener = listener;
  }
}
