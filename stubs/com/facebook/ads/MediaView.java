/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): the ad's media. The stand-in
 * ads carry no image, so it stays an empty image view.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MediaView extends ImageView {
  public MediaView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Nothing plays in the stand-in, so the listener is never called. */
  public void setListener(MediaViewListener listener) {
  }
}
