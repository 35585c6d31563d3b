package com.braranor.sumebrowser;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;

/**
 * The browser screen's base: owns the tab-model selector (BrowserCore's tab manager while the
 * screen lives) and sets the layout the subclass names.
 */
public abstract class BaseBrowserActivity extends AppCompatActivity {
    protected Context mContext;
    protected TabModelSelector mTabModelSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mTabModelSelector = new TabModelSelector(this);
        setContentView(getLayoutResId());
    }

    public abstract int getLayoutResId();

    public Tab getCurrentTab() {
        return mTabModelSelector.getCurrentTab();
    }

    /**
     * An item of the app menu (fromMenu) or a keyboard shortcut; true when handled. The base
     * handles none: the screen's items are the subclass's.
     */
    public boolean onMenuOrKeyboardAction(int id, boolean fromMenu) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTabModelSelector.destroy();
    }
}
