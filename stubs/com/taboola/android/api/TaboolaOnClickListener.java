/*
 * Stand-in for the Taboola SDK (an ad and content network's SDK, not served by any registry): the
 * members this app calls, with no network behind them.
 */
package com.taboola.android.api;

/** Told of a click on a Taboola item; true means the app opened the item itself. */
public interface TaboolaOnClickListener {
  boolean onItemClick(String placementName, String clickId, String itemUrl, boolean organic);
}
