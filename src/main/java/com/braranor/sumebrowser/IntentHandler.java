package com.braranor.sumebrowser;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.braranor.commontools.utils.BrowserUtils;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModel;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;

/**
 * What the browser screen was opened for: a VIEW intent's address, or the OPENURL action's
 * (BrowserUtils.openUrl: its url, new_tab and incognito extras), opens in the current tab or a new
 * one; the quick-search notification (identity "notification_search") opens the search input.
 */
public class IntentHandler {

    public static void handleIntent(Context context, TabModelSelector selector, Intent intent,
                                    BrowserActivity.NotificationListener listener) {
        if (intent == null) {
            return;
        }
        if ("notification_search".equals(intent.getStringExtra("identity"))) {
            if (listener != null) {
                listener.showSearchInput();
            }
            return;
        }
        String url = null;
        boolean newTab = false;
        boolean incognito = false;
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            url = intent.getDataString();
        } else if (BrowserUtils.ACTION_OPEN_URL.equals(intent.getAction())) {
            url = intent.getStringExtra(BrowserUtils.EXTRA_URL);
            newTab = intent.getBooleanExtra(BrowserUtils.EXTRA_NEW_TAB, false);
            incognito = intent.getBooleanExtra(BrowserUtils.EXTRA_INCOGNITO, false);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Tab tab = selector.getCurrentTab();
        if (newTab || tab == null || (incognito && !tab.isIncognito())) {
            selector.getModel(incognito).addTab(url, TabModel.TabLaunchType.FROM_LINK);
        } else {
            tab.loadUrl(url);
        }
    }
}
