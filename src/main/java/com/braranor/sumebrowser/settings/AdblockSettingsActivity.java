/*
 * Shows one switch row bound to the cached ad-block flag. The switch starts from the stored value,
 * and each change is written straight back through CacheUtils. A tap anywhere on the row flips the
 * switch, and that flip goes through the same listener.
 */
package com.braranor.sumebrowser.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.braranor.browser.oemtn.R;
import com.braranor.commontools.utils.CacheUtils;
import com.braranor.sumebrowser.base.BaseActivity;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * The ad blocker screen, opened from the pop menu: one switch, the cached "setting_adblock" (on
 * by default) that the web views take through KWebView.setEnableAdblock.
 */
public class AdblockSettingsActivity extends BaseActivity {
    /**
     * Public so the flag is read and written under this one key; the default used on this screen
     * is true.
     */
    public static final String KEY_ADBLOCK = "setting_adblock";

    public static void launch(Context context) {
        start(context, AdblockSettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        View row = findViewById(R.id.adblock_switch_row);
        ((TextView) row.findViewById(R.id.tv_title)).setText(R.string.setting_adblock_switch);
        final SwitchButton switchButton = (SwitchButton) row.findViewById(R.id.switch_button);
        // The state is set before the change listener is attached, so opening the screen writes
        // nothing back; the default true shows a never-set flag as on.
        switchButton.setCheckedImmediately(CacheUtils.getBoolean(mContext, KEY_ADBLOCK, true));
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CacheUtils.putBoolean(mContext, KEY_ADBLOCK, isChecked);
            }
        });
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips through setChecked, so the change listener above stores the new value and
                // no separate write is needed here.
                switchButton.setChecked(!switchButton.isChecked());
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_adblock_settings;
    }
}
