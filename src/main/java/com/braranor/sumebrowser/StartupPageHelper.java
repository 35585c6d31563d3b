package com.braranor.sumebrowser;

import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEvent;
import com.braranor.sumebrowser.core.impl.tab.Tab;

/**
 * The home page opened at start.
 */
public class StartupPageHelper {

    /**
     * Called once the start tab loads url: the screen restyles for the web page now in the tab
     * (bus event 307), as no tab selection tells it.
     */
    public static void applyStartUrl(Tab tab, String url) {
        if (tab != null && !tab.isHomePage()) {
            AppBus.getInstance().post(new BusEvent(307));
        }
    }
}
