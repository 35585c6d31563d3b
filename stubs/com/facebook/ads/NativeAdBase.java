/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): a native ad. It loads when its
 * placement id is set, answering on the main thread with plain-word texts; an empty id answers an
 * error. Clicks on the registered views are reported to the listener.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAdBase implements Ad {
  static final int NO_PLACEMENT_ERROR = 1002;

  /** The part of the ad a view shows. */
  public enum NativeComponentTag {
    AD_ICON, AD_TITLE, AD_BODY, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

    public static void tagView(View view, NativeComponentTag tag) {
      if (view != null) {
        view.setTag(tag);
      }
    }
  }

  private final String placementId;
  private NativeAdListener listener;
  private boolean loaded;
  private final List<View> registered = new ArrayList<>();

  NativeAdBase(String placementId) {
    this.placementId = placementId;
  }

  /** Sets the listener. */
  public void setAdListener(NativeAdListener listener) {
    this.listener = listener;
  }

  /** Loads the ad; the answer comes on the main thread. */
  public void loadAd() {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (listener == null) {
          return;
        }
        if (TextUtils.isEmpty(placementId)) {
          listener.onError(NativeAdBase.this, new AdError(NO_PLACEMENT_ERROR, "No placement id"));
        } else {
          loaded = true;
          listener.onAdLoaded(NativeAdBase.this);
          listener.onMediaDownloaded(NativeAdBase.this);
        }
      }
    });
  }

  /** Destroys the ad: no more callbacks. */
  public void destroy() {
    listener = null;
    loaded = false;
  }

  /** Whether the ad has a call to action. */
  public boolean hasCallToAction() {
    return !TextUtils.isEmpty(getAdCallToAction());
  }

  /** The advertiser's name, the ad's title. */
  public String getAdvertiserName() {
    return loaded ? "Advertiser" : null;
  }

  /** The body text. */
  public String getAdBodyText() {
    return loaded ? "An offer from the advertiser" : null;
  }

  /** The call to action. */
  public String getAdCallToAction() {
    return loaded ? "Learn more" : null;
  }

  /** The social context. */
  public String getAdSocialContext() {
    return loaded ? "Popular nearby" : null;
  }

  /** The sponsored label. */
  public String getSponsoredTranslation() {
    return loaded ? "Sponsored" : null;
  }

  /** Unregisters the views: their clicks are no longer reported. */
  public void unregisterView() {
    for (View view : registered) {
      view.setOnClickListener(null);
    }
    registered.clear();
  }

  void register(List<View> clickableViews) {
    unregisterView();
    View.OnClickListener click = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onAdClicked(NativeAdBase.this);
        }
      }
    };
    for (View view : clickableViews) {
      if (view != null) {
        view.setOnClickListener(click);
        registered.add(view);
      }
    }
  }
}
