package com.braranor.sumebrowser.screen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.braranor.commontools.utils.CacheUtils;
import com.braranor.sumebrowser.BrowserActivity;

/**
 * The lock-screen search: while lock_screen_setting is on, each time the screen goes off the
 * browser's home page with its search is opened (extra lock_screen_home), so it is what the user
 * sees on waking the phone. With the setting off the service stops.
 */
public class ScreenLockService extends Service {

    private final BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isEnabled(context)) {
                stopSelf();
                return;
            }
            Intent home = new Intent(context, BrowserActivity.class);
            home.putExtra("lock_screen_home", true);
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(home);
        }
    };

    public static boolean isEnabled(Context context) {
        return CacheUtils.getBoolean(context, "lock_screen_setting", false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(mScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isEnabled(this)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mScreenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
