/*
 * Stand-in for the MoPub SDK (com.mopub), an ad service that is not rebuilt here: a plain
 * replacement with the members this app calls. Initialising finishes on the main thread.
 */
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPub {

  public static void initializeSdk(Context context, SdkConfiguration configuration,
      final SdkInitializationListener listener) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          listener.onInitializationFinished();
        }
      }
    });
  }
}
