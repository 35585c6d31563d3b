package com.braranor.sumebrowser;

import android.app.Application;

import com.braranor.sumebrowser.core.BrowserCore;

/**
 * The app's start: sets up the browser core once; the other parts start here after it.
 */
public class BrowserApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BrowserCore.getInstance().init(this);
    }
}
