/*
 * Sets up Taboola push notifications when the config allows them and sends notification clicks to
 * the browser. initNotifications keeps the context in a static field. Once the TaboolaPlus init
 * callback succeeds, it sets extra API properties, subscribes to the general and breakingNews
 * categories, enables the manager and registers the shared click listener. handleNotificationClick
 * passes an incoming intent to the notification manager with the same properties and listener. The
 * listener opens URLs with the stored context, so initNotifications must run before any click is
 * handled.
 */
package com.braranor.homeview.newsview.taboola;

import android.content.Context;
import android.content.Intent;

import com.taboola.android.api.TaboolaApi;
import com.taboola.android.api.TaboolaOnClickListener;
import com.taboola.android.plus.TaboolaPlus;
import com.taboola.android.plus.notification.TBNotificationManager;
import com.braranor.commontools.logger.UmeLogger;
import com.braranor.commontools.utils.BrowserUtils;
import com.braranor.sdata.ConfigHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 接入 taboola notification
 */
public class TaboolaNotifications {

    /**
     * Set by initNotifications even when notifications are disabled in the config. The click
     * listener opens URLs with this context.
     */
    private static Context appContext;

    public static void initNotifications(Context context) {
        appContext = context;
        final boolean enabled = ConfigHelper.isShowTaboolaNotification(context);
        if (enabled) {
            // Init reports back through callbacks: the first receives the ready instance, and the
            // second receives any failure, which is only logged.
            TaboolaPlus.init("YOUR_TABOOLA_PUBLISHER", "YOUR_TABOOLA_CONFIG_ID", new TaboolaPlus.b() {
                @Override
                public void a(TaboolaPlus instance) {
                    UmeLogger.i("taboola notification init success");
                    TBNotificationManager manager = instance.getNotificationManager();
                    if (enabled) {
                        Map<String, String> extraProperties = new HashMap<>();
                        extraProperties.put("allowNonOrganicClickOverride", "true");
                        extraProperties.put("enabledRawDataResponse", "true");
                        extraProperties.put("apiParams", "user.opt_out=false");
                        TaboolaApi.getInstance().setExtraProperties(extraProperties);
                        manager.setCategories(Arrays.asList("general", "breakingNews"));
                        manager.enable();
                        TaboolaApi.getInstance().setOnClickListener(clickListener);
                        TaboolaNotificationSetup.init(context);
                    } else {
                        manager.disable();
                    }
                }
            }, new TaboolaPlus.a() {
                @Override
                public void a(Throwable throwable) {
                    // Log the error
                    UmeLogger.e("taboola notification init failed = %s", throwable.toString());
                }
            });
        }
    }

    /**
     * Opens every clicked item URL in the browser, organic or not. It uses appContext, not the
     * context of whoever handled the click.
     */
    private static TaboolaOnClickListener clickListener = new TaboolaOnClickListener() {
        @Override
        public boolean onItemClick(String placementName, String clickId, String itemUrl, boolean organic) {
            // Opening a browser window with the notification url

            BrowserUtils.openUrl(appContext, itemUrl, false, false);

            return false;
        }
    };

    public static void handleNotificationClick(Intent intent, Context context) {
        Map<String, String> extraProperties = new HashMap<>();
        extraProperties.put("allowNonOrganicClickOverride", "true");
        extraProperties.put("enabledRawDataResponse", "true");
        extraProperties.put("apiParams", "user.opt_out=false");
        // The three properties are rebuilt here with the same values as in initNotifications.
        TBNotificationManager.handleClick(intent, context, extraProperties, clickListener);
    }
}
