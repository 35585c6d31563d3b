/*
 * Stand-in for the DU Ad Platform SDK (com.duapps.ad): a native ad. It loads when its slot id is
 * set, answering on the main thread with plain-word texts and empty image URLs; a zero id answers an
 * error. Clicks on the registered views are reported.
 */
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DuNativeAd {
  private static final int NO_SLOT_ERROR = 1001;

  private final int slotId;
  private DuAdListener listener;
  private boolean loaded;
  private final List<View> registered = new ArrayList<>();

  public DuNativeAd(Context context, int slotId) {
    this.slotId = slotId;
  }

  public void setMobulaAdListener(DuAdListener listener) {
    this.listener = listener;
  }

  public void load() {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (listener == null) {
          return;
        }
        if (slotId == 0) {
          listener.onError(DuNativeAd.this, new AdError(NO_SLOT_ERROR, "No slot id"));
        } else {
          loaded = true;
          listener.onAdLoaded(DuNativeAd.this);
        }
      }
    });
  }

  public String getTitle() {
    return loaded ? "Advertiser" : null;
  }

  public String getShortDesc() {
    return loaded ? "An offer from the advertiser" : null;
  }

  public String getCallToAction() {
    return loaded ? "Install" : null;
  }

  public String getIconUrl() {
    return "";
  }

  public String getImageUrl() {
    return "";
  }

  public void registerViewForInteraction(View view, List<View> clickViews) {
    unregisterView();
    View.OnClickListener click = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onClick(DuNativeAd.this);
        }
      }
    };
    for (View clickView : clickViews) {
      clickView.setOnClickListener(click);
      registered.add(clickView);
    }
  }

  public void unregisterView() {
    for (View view : registered) {
      view.setOnClickListener(null);
    }
    registered.clear();
  }

  public void destroy() {
    listener = null;
    loaded = false;
  }
}
