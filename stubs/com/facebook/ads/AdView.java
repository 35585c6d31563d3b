/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): a banner. It loads when its
 * placement id is set, answering on the main thread and then showing a line of plain words; an
 * empty id answers an error. A click on the banner is reported to the listener.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView extends LinearLayout implements Ad {
  private final String placementId;
  private AdListener listener;

  public AdView(Context context, String placementId, AdSize size) {
    super(context);
    this.placementId = placementId;
    setGravity(Gravity.CENTER_VERTICAL);
    setMinimumHeight((int) (size.heightDp * context.getResources().getDisplayMetrics().density));
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onAdClicked(AdView.this);
        }
      }
    });
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  /** Loads the banner; the answer comes on the main thread. */
  public void loadAd() {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (listener == null) {
          return;
        }
        if (TextUtils.isEmpty(placementId)) {
          listener.onError(AdView.this, new AdError(NativeAdBase.NO_PLACEMENT_ERROR, "No placement id"));
        } else {
          TextView text = new TextView(getContext());
          text.setText("Sponsored: an offer from the advertiser");
          addView(text);
          listener.onAdLoaded(AdView.this);
        }
      }
    });
  }

  /** Destroys the banner: no more callbacks. */
  public void destroy() {
    listener = null;
    removeAllViews();
  }
}
