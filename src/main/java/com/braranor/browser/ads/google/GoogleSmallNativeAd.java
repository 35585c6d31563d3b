package com.braranor.browser.ads.google;

import android.content.Context;

import com.braranor.browser.ads.AdListener2;

/**
 * Google small native ad (styles 8 to 10); like GoogleAdvancedNativeAd it answers with no fill.
 */
public class GoogleSmallNativeAd extends GoogleAdvancedNativeAd {

    public GoogleSmallNativeAd(Context context, AdListener2 listener, int style) {
        super(context, listener, style);
    }
}
