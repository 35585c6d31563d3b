package com.braranor.sumebrowser.cover;

import android.content.Context;
import android.content.Intent;

import com.braranor.commontools.logger.UmeLogger;
import com.braranor.sumebrowser.screen.ScreenLockService;

/**
 * The lock-screen cover (ScreenLockService) at the browser's start: the browser starts it when
 * lock_screen_setting is on; here one left running after the setting was turned off is stopped.
 */
public class CoverUtils {

    public static void init(Context context, String oper) {
        UmeLogger.i("cover init oper=%s", oper);
        if (!ScreenLockService.isEnabled(context)) {
            context.stopService(new Intent(context, ScreenLockService.class));
        }
    }
}
