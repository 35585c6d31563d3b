/*
 * Starts the MoPub SDK and publishes the two unit ids and a readiness flag as static state that
 * MopubNativeAd reads. For any other package name init returns before setting the ids, so the
 * callback is not called and sdkReady stays false.
 */
package com.braranor.browser.ad.mopub;

import android.content.Context;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;

public class MopubSdkHelper {

    public interface InitCallback {
        void onInitialized();
    }

    public static String primaryUnitId;
    public static String secondaryUnitId;

    /**
     * Becomes true only inside the SDK's initialization listener; MopubNativeAd checks it to
     * choose between loading at once and calling init.
     */
    public static boolean sdkReady = false;

    public static void init(Context context, final InitCallback callback) {

        // only international
        if (!"com.braranor.browser.international".equals(context.getPackageName())) {
            return;
        }

        primaryUnitId = "YOUR_MOPUB_AD_UNIT_ID_PRIMARY";
        secondaryUnitId = "YOUR_MOPUB_AD_UNIT_ID_SECONDARY";

        SdkConfiguration configuration = new SdkConfiguration.Builder(primaryUnitId)
                .withLogLevel(MoPubLog.LogLevel.DEBUG)
                .withLegitimateInterestAllowed(false)
                .build();

        MoPub.initializeSdk(context, configuration, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                sdkReady = true;
                if (callback != null) {
                    callback.onInitialized();
                }
            }
        });
    }
}
