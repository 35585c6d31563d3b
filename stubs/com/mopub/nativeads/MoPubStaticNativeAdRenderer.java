/*
 * Stand-in for the MoPub SDK (com.mopub): builds an ad's view from a ViewBinder's layout and fills
 * its texts.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MoPubStaticNativeAdRenderer {
  private final ViewBinder viewBinder;

  public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    this.viewBinder = viewBinder;
  }

  View createAdView(Context context, ViewGroup parent) {
    return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
  }

  void renderAdView(View view, NativeAd ad) {
    setText(view, viewBinder.titleId, ad.title);
    setText(view, viewBinder.textId, ad.text);
  }

  private static void setText(View view, int id, String text) {
    View target = view.findViewById(id);
    if (target instanceof TextView) {
      ((TextView) target).setText(text);
    }
  }
}
