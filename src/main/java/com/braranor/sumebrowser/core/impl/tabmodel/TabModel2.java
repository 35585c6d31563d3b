package com.braranor.sumebrowser.core.impl.tabmodel;

import com.braranor.sumebrowser.core.impl.tab.Tab;

/**
 * The view of the tab-model selector that the menus use.
 */
public interface TabModel2 {
    Tab getCurrentTab();

    TabModel getTabList(boolean incognito);

    boolean isIncognitoSelected();
}
