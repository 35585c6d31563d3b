/*
 * Stand-in for the MoPub SDK (com.mopub): requests a native ad. It loads when its ad unit id is
 * set, answering on the main thread with an ad of plain-word texts and no images; an empty id
 * answers an error.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MoPubNative {

  public interface MoPubNativeNetworkListener {
    void onNativeLoad(NativeAd nativeAd);

    void onNativeFail(NativeErrorCode errorCode);
  }

  private final Context context;
  private final String adUnitId;
  private MoPubNativeNetworkListener listener;
  private MoPubStaticNativeAdRenderer renderer;

  public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
    this.context = context;
    this.adUnitId = adUnitId;
    this.listener = listener;
  }

  public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
    this.renderer = renderer;
  }

  public void makeRequest() {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (listener == null) {
          return;
        }
        if (TextUtils.isEmpty(adUnitId)) {
          listener.onNativeFail(NativeErrorCode.NO_AD_UNIT_ID);
        } else {
          listener.onNativeLoad(new NativeAd(context, renderer));
        }
      }
    });
  }

  /** Drops a pending answer. */
  public void destroy() {
    listener = null;
  }
}
