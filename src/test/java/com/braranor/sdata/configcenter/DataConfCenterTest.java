/*
 * Checks that DataConfCenter reports operator config to an observer only on its first
 * initialisation. The first initDataInActivity call is expected to fire home, start URL, engine
 * and after callbacks in that order, and to cache the default engine and home page. A second call
 * on the same singleton with a fresh observer should fire only the after callback. Recorder logs
 * each callback as a short string, so the order can be compared in one go through the list's
 * toString.
 */
package com.braranor.sdata.configcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.braranor.commontools.utils.CacheUtils;
import com.braranor.sdata.model.OperatorConfigBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataConfCenterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Records each callback as "kind value" in call order.
     */
    private static class Recorder implements OperatorChangeObserver {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onHomePageChange(String newValue) {
            calls.add("home " + newValue);
        }

        @Override
        public void onStartUrlChange(String newValue) {
            calls.add("start " + newValue);
        }

        @Override
        public void onEngineNameChange(String newValue) {
            calls.add("engine " + newValue);
            // Calls back into the same singleton while initDataInActivity is still running, so the
            // engine callback also exercises search engine setup from inside the observer.
            DataConfCenter.getInstance(RuntimeEnvironment.getApplication()).getSearchDataManager()
                    .initSearchEngine(newValue);
        }

        @Override
        public void onInitDataAfter(String oper) {
            calls.add("after " + oper);
        }
    }

    @Test
    public void operatorConfigReportedOnceThenOnlyInitDataAfter() {
        DataConfCenter center = DataConfCenter.getInstance(context);
        Recorder first = new Recorder();
        center.initDataInActivity("unknown_oper", first);
        // For an operator with no specific config, the expected values fall back to the new-tab
        // URL and Google, in the order home, start, engine, after.
        assertEquals("[home ume://newtab/, start ume://newtab/, engine Google, after unknown_oper]",
                first.calls.toString());
        // These cache keys are written during the first call and hold the defaults later used for
        // restoring.
        assertEquals("Google", CacheUtils.getString(context, "original_restore_default_search_engine", null));
        assertEquals("ume://newtab/", CacheUtils.getString(context, "original_default_homepage_url", null));

        Recorder second = new Recorder();
        center.initDataInActivity("unknown_oper", second);
        // Only "after" fires here, because the operator config was already reported on the first
        // call.
        assertEquals("[after unknown_oper]", second.calls.toString());

        // The settings and default engine come from the same operator config loaded above.
        OperatorConfigBean.SettingsBean settings = center.getHomeDataManager().getOperatorConfigSettings();
        assertTrue(settings.isEnableJavascript());
        assertTrue(center.getHomeDataManager().getDefaultSearchEngine().isSupportSearchMutiSelect());
    }
}
