/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): the mark that tells an ad
 * apart, shown as the word "Ad".
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {
  public AdChoicesView(Context context, NativeAdBase ad, boolean expandable) {
    super(context);
    setText("Ad");
  }
}
