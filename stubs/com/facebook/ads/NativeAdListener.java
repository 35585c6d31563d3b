/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): native ad callbacks.
 */
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
  /** The ad's media finished downloading. */
  void onMediaDownloaded(Ad ad);
}
