/*
 * Registers a broadcast receiver on the application context for the action built from the package
 * name and ACTION_NOTIFICATION_CLICK, and hands every matching intent to
 * TaboolaNotifications.handleNotificationClick. init is synchronized and remembers the context it
 * registered on, so repeated calls register only once per application context.
 */
package com.braranor.homeview.newsview.taboola;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The app's side of the news notifications: the click intent of a notification (action
 * PACKAGE + ".TABOOLA_NOTIFICATION_CLICK") reaches TaboolaNotifications.handleNotificationClick.
 */
public class TaboolaNotificationSetup {
    public static final String ACTION_NOTIFICATION_CLICK = ".TABOOLA_NOTIFICATION_CLICK";

    private static Context registeredOn;

    public static synchronized void init(Context context) {
        Context appContext = context.getApplicationContext();
        if (registeredOn == appContext) {
            return;
        }
        registeredOn = appContext;
        BroadcastReceiver clickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                TaboolaNotifications.handleNotificationClick(intent, context);
            }
        };
        // A package named a.b listens for the action a.b.TABOOLA_NOTIFICATION_CLICK.
        appContext.registerReceiver(clickReceiver,
                new IntentFilter(appContext.getPackageName() + ACTION_NOTIFICATION_CLICK));
    }
}
