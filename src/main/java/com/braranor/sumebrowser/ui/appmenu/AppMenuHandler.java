/*
 * Builds a fresh PopupMenu on each showAppMenu call: it inflates the menu resource, lets the
 * delegate hide items for the current tab, then routes the picked item back to the delegate.
 */
package com.braranor.sumebrowser.ui.appmenu;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * Shows the app menu (menu resource menuResId) as a popup at the menu button.
 */
public class AppMenuHandler {
    private final Activity mActivity;
    private final AppMenuDelegate mDelegate;
    private final int mMenuResId;

    public AppMenuHandler(Activity activity, AppMenuDelegate delegate, int menuResId) {
        mActivity = activity;
        mDelegate = delegate;
        mMenuResId = menuResId;
    }

    public void showAppMenu(View anchor) {
        PopupMenu popup = new PopupMenu(mActivity, anchor);
        popup.inflate(mMenuResId);
        // Runs before show, so hidden items never appear; because the popup is rebuilt each time,
        // visibility follows the tab that is current at that moment.
        mDelegate.prepareMenu(popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return mDelegate.onOptionsItemSelected(item);
            }
        });
        popup.show();
    }
}
