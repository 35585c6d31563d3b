package com.braranor.sumebrowser.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.braranor.browser.oemtn.R;
import com.braranor.commontools.utils.CacheUtils;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdblockSettingsActivityTest {
    private static SwitchButton switchOf(Activity activity) {
        return (SwitchButton) activity.findViewById(R.id.adblock_switch_row).findViewById(R.id.switch_button);
    }

    @Test
    public void rowTurnsAdblockOffAndItStaysOff() {
        Activity activity = Robolectric.buildActivity(AdblockSettingsActivity.class).setup().get();
        assertTrue(switchOf(activity).isChecked());
        activity.findViewById(R.id.adblock_switch_row).performClick();
        assertFalse(CacheUtils.getBoolean(activity, AdblockSettingsActivity.KEY_ADBLOCK, true));

        Activity reopened = Robolectric.buildActivity(AdblockSettingsActivity.class).setup().get();
        assertFalse(switchOf(reopened).isChecked());
    }
}
