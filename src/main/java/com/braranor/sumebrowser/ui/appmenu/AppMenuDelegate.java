package com.braranor.sumebrowser.ui.appmenu;

import android.view.Menu;
import android.view.MenuItem;

import com.braranor.browser.oemtn.R;
import com.braranor.sumebrowser.BaseBrowserActivity;
import com.braranor.sumebrowser.core.impl.tab.Tab;

/**
 * Fits the app menu to the screen's state and hands the chosen item to the activity's
 * onMenuOrKeyboardAction.
 */
public class AppMenuDelegate {
    private final BaseBrowserActivity mActivity;

    public AppMenuDelegate(BaseBrowserActivity activity) {
        mActivity = activity;
    }

    /**
     * Find in page only on web pages.
     */
    public void prepareMenu(Menu menu) {
        Tab tab = mActivity.getCurrentTab();
        menu.findItem(R.id.find_in_page_id).setVisible(tab != null && !tab.isNativePage());
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return mActivity.onMenuOrKeyboardAction(item.getItemId(), true);
    }
}
