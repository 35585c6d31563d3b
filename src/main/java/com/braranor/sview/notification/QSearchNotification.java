/*
 * Posts or removes one ongoing, low-priority notification whose tap starts the browser activity
 * with a search extra. A single instance built on the application context serves every caller.
 * Each post and cancel uses NOTIFICATION_ID, so a new post replaces the old one.
 */
package com.braranor.sview.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.braranor.sview.R;

/**
 * The quick-search notification: an ongoing entry whose tap opens the browser with the extra
 * identity=notification_search, so the browser shows its search input.
 */
public class QSearchNotification {
    public static final int NOTIFICATION_ID = 0x5153;
    private static final String CHANNEL_ID = "quick_search";
    private static final String BROWSER_ACTIVITY = "com.braranor.sumebrowser.BrowserActivity";
    private static QSearchNotification sInstance;

    private final Context mContext;

    private QSearchNotification(Context context) {
        mContext = context;
    }

    public static synchronized QSearchNotification getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept so the singleton keeps no activity alive.
            sInstance = new QSearchNotification(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Shows the notification when enabled, removes it otherwise. fromStart tells that the browser
     * calls at its start to restore the saved state; the settings call on each change.
     */
    public void showNotification(boolean enabled, boolean fromStart) {
        NotificationManager manager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Disabling only cancels the notification and leaves the channel alone.
        if (!enabled) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        // Channels exist from Android O on. Creating a channel that already exists with the same
        // values does nothing, so this can run on every show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.notification_quick_search),
                    NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // The activity is named by a class-name string in the app's own package, so this module
        // needs no compile-time reference to that class.
        intent.setComponent(new ComponentName(mContext.getPackageName(), BROWSER_ACTIVITY));
        intent.putExtra("identity", "notification_search");
        // NEW_TASK is needed to start an activity from a non-activity context. SINGLE_TOP lets a
        // browser that is already on top get the intent in onNewIntent instead of a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT makes an existing matching pending intent take this intent's extras,
        // and FLAG_IMMUTABLE stops other apps from filling the intent in.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_search)
                .setContentTitle(mContext.getString(R.string.notification_quick_search))
                .setContentText(mContext.getString(R.string.qsearch_notification_text))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW);
        // Reusing the ID updates an entry that is already posted instead of adding a second one.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
