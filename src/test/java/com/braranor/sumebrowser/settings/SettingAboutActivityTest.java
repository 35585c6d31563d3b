package com.braranor.sumebrowser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.braranor.browser.oemtn.R;
import com.braranor.commontools.utils.BrowserUtils;
import com.braranor.commontools.utils.CacheUtils;
import com.braranor.sdata.configcenter.DataConfCenter;
import com.braranor.sdata.configcenter.OperatorChangeObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingAboutActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens the about screen, taps its check row and returns the version dialog. */
    private Dialog checkUpdate() {
        SettingAboutActivity activity = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        activity.findViewById(R.id.about_check_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void noNetworkShowsRetry() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Dialog dialog = checkUpdate();
        assertEquals(context.getString(R.string.setting_about_notnetwork), text(dialog, R.id.tv_title));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_refresh).getVisibility());
    }

    @Test
    public void operatorVersionSameAsInstalledIsUpToDate() {
        DataConfCenter.getInstance(context).initDataInActivity(null, new OperatorChangeObserver() {
            @Override
            public void onHomePageChange(String newValue) {
            }

            @Override
            public void onStartUrlChange(String newValue) {
            }

            @Override
            public void onEngineNameChange(String newValue) {
            }

            @Override
            public void onInitDataAfter(String oper) {
            }
        });
        Dialog dialog = checkUpdate();
        assertEquals("Version 1.0", text(dialog, R.id.tv_title));
        assertEquals(context.getString(R.string.setting_about_close), text(dialog, R.id.tv_detail));
    }

    @Test
    public void newerVersionTapOpensItsDownloadUrl() {
        CacheUtils.putInt(context, "update_version_code", 2);
        CacheUtils.putString(context, "update_version_name", "2.0");
        CacheUtils.putString(context, "update_version_download_url", "https://example.com/browser.apk");
        Dialog dialog = checkUpdate();
        assertEquals("New version 2.0 available", text(dialog, R.id.tv_title));
        dialog.findViewById(R.id.rl_item_container).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserUtils.ACTION_OPEN_URL, intent.getAction());
        assertEquals("https://example.com/browser.apk", intent.getStringExtra(BrowserUtils.EXTRA_URL));
        assertFalse(dialog.isShowing());
    }
}
