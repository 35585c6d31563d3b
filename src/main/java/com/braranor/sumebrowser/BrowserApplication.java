package com.braranor.sumebrowser;

import android.app.Application;
import android.os.Build;
import android.webkit.WebView;

import com.braranor.browser.ads.baidu.BaiduAdConfig;
import com.braranor.browser.ads.facebook.PlacementIds;
import com.braranor.homeview.newsview.taboola.TaboolaNotifications;
import com.braranor.sdata.configmanager.SDataBaseCenter;
import com.braranor.sumebrowser.core.BrowserCore;
import com.braranor.sview.util.GlobalResources;

/**
 * The app's start: sets up the browser core once; the other parts start here after it.
 */
public class BrowserApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BrowserCore.getInstance().init(this);
        // Before any screen: one restored in a new process reads the app's records at once.
        SDataBaseCenter.init(this);
        // The ad ids of this variant, before any ad object copies them.
        PlacementIds.selectPlacementIds(this);
        BaiduAdConfig.initAds(this);
        TaboolaNotifications.initNotifications(this);
        // Before any WebView: lets ScreenCapture draw a whole page, not only the part on screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        GlobalResources.init(this);
    }
}
