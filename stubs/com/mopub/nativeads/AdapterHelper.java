/*
 * Stand-in for the MoPub SDK (com.mopub): gives the view of a native ad placed in a list.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdapterHelper {

  /** start and interval place ads in a list; the stand-in's caller shows one ad, so they go unused. */
  public AdapterHelper(Context context, int start, int interval) {
  }

  public View getAdView(View convertView, ViewGroup parent, NativeAd nativeAd) {
    return nativeAd.createAdView(parent);
  }
}
