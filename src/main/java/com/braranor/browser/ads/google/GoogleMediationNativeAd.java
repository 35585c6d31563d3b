package com.braranor.browser.ads.google;

import android.content.Context;

import com.braranor.browser.ads.AdListener2;

/**
 * Google mediation native ad; like GoogleAdvancedNativeAd it answers with no fill.
 */
public class GoogleMediationNativeAd extends GoogleAdvancedNativeAd {

    public GoogleMediationNativeAd(Context context, AdListener2 listener, int style) {
        super(context, listener, style);
    }

    @Override
    public String getTitle() {
        return "google_mediation";
    }
}
