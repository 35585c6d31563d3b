/*
 * Checks that changes made through the shared ISettingsModel reach the WebSettings of a KWebView
 * that was initialised before the changes, and the global CookieManager. The same WebSettings
 * object is read before and after the setters, so the settings must be pushed to views that are
 * already open, not only to new ones.
 */
package com.braranor.sumebrowser.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.braranor.sumebrowser.core.BrowserCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsModelTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Taken from the BrowserCore singleton, so these changes stay in effect for later code in the
     * same process.
     */
    private final ISettingsModel settings = BrowserCore.getInstance().getSettings();

    @Test
    public void settingsAreAppliedToOpenWebViews() {
        KWebView view = new KWebView(context);
        view.initialize();
        WebSettings web = view.getSettings();
        assertTrue(web.getJavaScriptEnabled());
        assertTrue(web.getLoadsImagesAutomatically());
        // Defaults after initialize(): JavaScript and automatic image loading on, text zoom 100.
        assertEquals(100, web.getTextZoom());

        settings.setJavascriptEnabled(false);
        settings.setBlockImageMode(ISettingsModel.BlockImageMode.BlockImage);
        // Font size index 3 is expected to map to text zoom 150, and user agent index 1 to a
        // string containing X11.
        settings.setFontSize(3);
        settings.setUserAgentIndex(1);
        settings.setSaveFormData(false);
        settings.setAcceptCookies(false);

        // Blocking images is expected to turn off automatic loading and also block network images.
        assertFalse(web.getJavaScriptEnabled());
        assertFalse(web.getLoadsImagesAutomatically());
        assertTrue(web.getBlockNetworkImage());
        assertEquals(150, web.getTextZoom());
        assertTrue(web.getUserAgentString().contains("X11"));
        assertFalse(web.getSaveFormData());
        assertFalse(CookieManager.getInstance().acceptCookie());
    }
}
