/*
 * Shows the installed version name filled into a format string, and hands a tap on the
 * check-update row to an UpdateChecker made once per screen. The activity is the one click
 * listener for both rows and tells them apart by view id.
 */
package com.braranor.sumebrowser.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braranor.browser.oemtn.R;
import com.braranor.commontools.utils.PkgUtils;
import com.braranor.sumebrowser.base.BaseActivity;
import com.braranor.sumebrowser.update.UpdateChecker;

/**
 * The about screen: the app's name and installed version, and a row that checks for a newer one.
 */
public class SettingAboutActivity extends BaseActivity implements View.OnClickListener {
    private UpdateChecker mUpdateChecker;

    public static void startActivity(Context context) {
        start(context, SettingAboutActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before any listener is attached, so onClick can use it with no null check.
        mUpdateChecker = new UpdateChecker(this);
        findViewById(R.id.back).setOnClickListener(this);
        TextView version = (TextView) findViewById(R.id.tv_version);
        // The version name is read from the package at run time, so the text follows the installed
        // build.
        version.setText(getString(R.string.setting_about_versioncode, PkgUtils.getVersionName(mContext)));
        View checkUpdate = findViewById(R.id.about_check_update);
        ((TextView) checkUpdate.findViewById(R.id.tv_title)).setText(R.string.setting_about_check_update);
        checkUpdate.setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_setting_about;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.about_check_update) {
            mUpdateChecker.checkUpdate(false);
        }
    }
}
