/*
 * Offers once to make this app the default handler for web links, checking on each call first.
 * checkDefaultBrowser is the only entry point. It returns early when this app already resolves web
 * links (isDefaultBrowser) or when a stored flag says the offer was made. Otherwise it shows a
 * dialog, and openDefaultAppsSettings runs only from that dialog's positive button.
 */
package com.braranor.sumebrowser.ui.defaultbrowser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.braranor.browser.oemtn.R;
import com.braranor.commontools.utils.CacheUtils;

/**
 * Offers, once, to make this app the default browser when web links open elsewhere. The offer
 * leads to the system's default-apps settings.
 */
public class DefaultBrowserManager {

    /**
     * Boolean kept through CacheUtils; once true, the dialog never shows again, whether the user
     * accepted or cancelled.
     */
    private static final String KEY_ASKED = "default_browser_asked";

    private final Activity mActivity;

    public DefaultBrowserManager(Activity activity) {
        mActivity = activity;
    }

    public void checkDefaultBrowser() {
        if (mActivity.isFinishing() || isDefaultBrowser()
                || CacheUtils.getBoolean(mActivity, KEY_ASKED, false)) {
            return;
        }
        // The flag is written before the dialog shows, so cancelling or dismissing the dialog
        // still counts as the one offer.
        CacheUtils.putBoolean(mActivity, KEY_ASKED, true);
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.default_browser_title)
                .setMessage(R.string.default_browser_message)
                .setPositiveButton(R.string.default_browser_set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openDefaultAppsSettings();
                    }
                })
                .setNegativeButton(com.braranor.sdata.R.string.cancel, null)
                .show();
    }

    private boolean isDefaultBrowser() {
        // A bare http URL stands for any web link. MATCH_DEFAULT_ONLY asks for the activity that
        // would open it as the default, and only a match on this app's package counts.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        ResolveInfo info = mActivity.getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null
                && mActivity.getPackageName().equals(info.activityInfo.packageName);
    }

    private void openDefaultAppsSettings() {
        // ACTION_MANAGE_DEFAULT_APPS_SETTINGS exists from API 24 (N); older systems get the
        // general settings screen instead.
        String action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS : Settings.ACTION_SETTINGS;
        try {
            mActivity.startActivity(new Intent(action));
        } catch (ActivityNotFoundException e) {
            // No settings screen to go to: the offer just closes.
        }
    }
}
