/*
 * Reacts to three app-defined broadcast actions. Reconnect resumes paused downloads through
 * DownloadManager, but only while NetUtils reports a connection. Delete-item cancels the
 * notification posted under NOTIFY_TAG with the record's download id. Delete-all cancels every
 * active notification that carries that tag. getActiveNotifications needs API 23, so delete-all
 * does nothing on older systems.
 */
package com.braranor.download.notify;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.braranor.commontools.utils.NetUtils;
import com.braranor.download.DownloadManager;
import com.braranor.download.dao.EDownloadInfo;

/**
 * The app's download broadcasts: a network back (downloads it broke start again), and records
 * deleted from the list (their notifications go).
 */
public class DownloadReceiver extends BroadcastReceiver {

    public static final String ACTION_RECONNECT = "ume.download.action_reconnect";
    public static final String ACTION_DELETE_ALL = "ume.download.action_delete_all";
    public static final String ACTION_DELETE_ITEM = "ume.download.action_delete_item";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (ACTION_RECONNECT.equals(action)) {
            if (NetUtils.isNetworkConnected(context)) {
                DownloadManager.getInstance().resumePaused(context);
            }
        } else if (ACTION_DELETE_ITEM.equals(action)) {
            // The sender puts the record under "info". Without it the result is null and nothing
            // is cancelled.
            EDownloadInfo info = intent.getParcelableExtra("info");
            if (info != null) {
                // A notification is identified by tag plus id, so this id must be the one the
                // notification was posted with.
                manager.cancel(DownloadManager.NOTIFY_TAG, info.getDownloadId());
            }
        } else if (ACTION_DELETE_ALL.equals(action)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getActiveNotifications lists only this app's own notifications.
            for (StatusBarNotification sbn : manager.getActiveNotifications()) {
                if (DownloadManager.NOTIFY_TAG.equals(sbn.getTag())) {
                    manager.cancel(sbn.getTag(), sbn.getId());
                }
            }
        }
    }
}
