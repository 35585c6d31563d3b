/*
 * Stand-in for the MoPub SDK (com.mopub): a loaded native ad with plain-word texts and no images.
 * A click on its view is reported to the event listener.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {

  public interface MoPubNativeEventListener {
    void onImpression(View view);

    void onClick(View view);
  }

  final String title = "Advertiser";
  final String text = "An offer from the advertiser";
  private final Context context;
  private final MoPubStaticNativeAdRenderer renderer;
  private MoPubNativeEventListener eventListener;

  NativeAd(Context context, MoPubStaticNativeAdRenderer renderer) {
    this.context = context;
    this.renderer = renderer;
  }

  public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
    this.eventListener = listener;
  }

  /** The ad's view built by its renderer; clicks on it reach the event listener. */
  View createAdView(ViewGroup parent) {
    View view = renderer.createAdView(context, parent);
    renderer.renderAdView(view, this);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (eventListener != null) {
          eventListener.onClick(v);
        }
      }
    });
    return view;
  }
}
