package com.braranor.browser.ads.google;

import android.content.Context;
import android.view.View;

import com.braranor.browser.ads.AdListener2;
import com.braranor.browser.ads.AdView;
import com.braranor.commontools.utils.HandlerUtils;

/**
 * Google native ad. No Google ad library is available to this build, so the network answers with
 * no fill: the listener hears a load failure on the main thread, after the constructor returns, and
 * the loaders go on to their next source.
 */
public class GoogleAdvancedNativeAd implements AdView {
    // Google's code for a request that got no ad.
    private static final int ERROR_NO_FILL = 3;

    public GoogleAdvancedNativeAd(Context context, final AdListener2 listener, int style) {
        HandlerUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadFailed(ERROR_NO_FILL, "No fill");
                }
            }
        });
    }

    @Override
    public int getAdHeight() {
        return 0;
    }

    @Override
    public View getAdView() {
        return null;
    }

    @Override
    public String getTitle() {
        return "google";
    }

    @Override
    public String getDescription() {
        return "native";
    }

    @Override
    public void destroy() {
    }
}
