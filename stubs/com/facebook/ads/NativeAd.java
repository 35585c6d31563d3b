/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): the native ad the app builds
 * (behaviour in NativeAdBase).
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {

  public NativeAd(Context context, String placementId) {
    super(placementId);
  }

  /** Registers the views whose clicks count as ad clicks. */
  public void registerViewForInteraction(View container, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
    register(clickableViews);
  }

  /** Registers the views whose clicks count as ad clicks. */
  public void registerViewForInteraction(View container, MediaView mediaView, List<View> clickableViews) {
    register(clickableViews);
  }
}
