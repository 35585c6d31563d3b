package com.braranor.sumebrowser.core.impl.tabmodel;

/**
 * Helpers over a TabModel.
 */
public class TabModelUtils {

    /**
     * Closes the tab at index; false when there is none.
     */
    public static boolean closeTab(TabModel model, int index) {
        return model.getTabAt(index) != null && model.closeTab(model.getTabAt(index));
    }
}
