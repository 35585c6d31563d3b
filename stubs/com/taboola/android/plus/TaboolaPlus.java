/*
 * Stand-in for the Taboola SDK (an ad and content network's SDK, not served by any registry): the
 * members this app calls, with no network behind them.
 */
package com.taboola.android.plus;

import android.os.Handler;
import android.os.Looper;

import com.taboola.android.plus.notification.TBNotificationManager;

/** The SDK's entry: init answers on the main thread with the SDK instance. */
public class TaboolaPlus {
  private static TaboolaPlus sInstance;

  private final TBNotificationManager notificationManager = new TBNotificationManager();

  /** Told that init failed. */
  public interface a {
    void a(Throwable throwable);
  }

  /** Told that init succeeded. */
  public interface b {
    void a(TaboolaPlus instance);
  }

  public static void init(String publisherName, String configId, final b onSuccess, a onFailure) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override public void run() {
        if (sInstance == null) {
          sInstance = new TaboolaPlus();
        }
        onSuccess.a(sInstance);
      }
    });
  }

  public TBNotificationManager getNotificationManager() {
    return notificationManager;
  }
}
