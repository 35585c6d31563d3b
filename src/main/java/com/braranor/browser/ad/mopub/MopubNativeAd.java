/*
 * Wraps one MoPub native ad behind the AdView interface. Loading starts in the constructor: at
 * once when MopubSdkHelper reports the SDK ready, otherwise from its init callback. loadAd picks a
 * unit id by adType, builds a static renderer bound to the native layout and sends one request.
 * The network listener turns the loaded NativeAd into adView and reports success or failure to the
 * AdListener2, while the event listener forwards clicks. getAdView returns null until a load has
 * produced a view, and destroy releases the loader.
 */
package com.braranor.browser.ad.mopub;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;
import com.braranor.browser.ads.AdListener2;
import com.braranor.browser.ads.AdView;
import com.braranor.browser.ad.R;
import com.braranor.commontools.logger.UmeLogger;
import com.braranor.commontools.utils.DensityUtils;

public class MopubNativeAd implements AdView {

    private Context context;
    private AdListener2 listener;
    private ViewBinder viewBinder;
    private MoPubNative nativeLoader;
    private NativeAd.MoPubNativeEventListener eventListener;

    private String unitId;
    /**
     * Set in loadAd to 240 dp in pixels; stays 0 when loadAd returns before a request.
     */
    private int adHeight;
    /**
     * Assigned only in onNativeLoad, so it is null before a load finishes and after a failed one.
     */
    private View adView;
    private int adType;

    /**
     * The listener must be passed here because loading begins in this constructor; when the SDK is
     * not ready, loadAd runs later from the SDK's initialization listener.
     */
    public MopubNativeAd(Context context, AdListener2 listener, int adType) {
        this.context = context;
        this.listener = listener;
        this.adType = adType;

        if (MopubSdkHelper.sdkReady) {
            loadAd();
        } else {
            MopubSdkHelper.init(context.getApplicationContext(), new MopubSdkHelper.InitCallback() {
                @Override
                public void onInitialized() {
                    loadAd();
                }
            });
        }

    }

    private void loadAd() {
        // Read here rather than in the constructor, because MopubSdkHelper.init sets the ids.
        // Only types 2 and 3 pick a unit id; any other type leaves unitId null, so loadAd returns
        // without a request and the listener is never called.
        if (adType == 2) {
            unitId = MopubSdkHelper.primaryUnitId;
        } else if (adType == 3) {
            unitId = MopubSdkHelper.secondaryUnitId;
        }
        // Covers both an unmapped adType and ids not set by MopubSdkHelper.init.
        if (TextUtils.isEmpty(unitId)) {
            return;
        }

        MoPubNative.MoPubNativeNetworkListener networkListener = new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                UmeLogger.i("MopubAd onNativeLoad success");
                // Success is reported only when a view was produced; a null view or an exception
                // from view creation leaves the listener with neither success nor failure.
                try {
                    AdapterHelper adapterHelper = new AdapterHelper(context, 0, 3);
                    adView = adapterHelper.getAdView(null, null, nativeAd);
                    if (listener != null && adView != null) {
                        listener.onAdLoadSuccess();
                    }
                    // eventListener is assigned in loadAd before makeRequest, so it is already set
                    // when a load completes.
                    nativeAd.setMoPubNativeEventListener(eventListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                UmeLogger.e("MopubAd onNativeLoad error code=%d, msg=%s ",
                        nativeErrorCode.getIntCode(), nativeErrorCode.toString());
                if (listener != null) {
                    // The MoPub error's int code and name are passed on; AdSourceManager reacts by
                    // trying its next source.
                    listener.onAdLoadFailed(nativeErrorCode.getIntCode(), nativeErrorCode.toString());
                }
            }
        };

        eventListener = new NativeAd.MoPubNativeEventListener() {
            // Impressions are not forwarded; only clicks reach the listener.
            @Override
            public void onImpression(View view) {}

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        };

        // 240 dp in pixels for the current density, e.g. 480 px at density 2.0.
        adHeight = DensityUtils.dip2px(context, 240F);
        // Each id must exist in ad_mopub_native_layout; the binder tells the renderer which views
        // get the main image, icon, title, text and privacy icon.
        viewBinder = new ViewBinder.Builder(R.layout.ad_mopub_native_layout)
                .mainImageId(R.id.native_ad_media)
                .iconImageId(R.id.native_ad_icon).titleId(R.id.native_ad_title)
                .textId(R.id.native_ad_social_context).privacyInformationIconImageId(R.id.ad_choices_container)
                .build();
        MoPubStaticNativeAdRenderer renderer = new MoPubStaticNativeAdRenderer(viewBinder);
        // The renderer is registered before makeRequest so it is in place when onNativeLoad asks
        // AdapterHelper for a view.
        nativeLoader = new MoPubNative(context, unitId, networkListener);
        nativeLoader.registerAdRenderer(renderer);
        nativeLoader.makeRequest();
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public int getAdHeight() {
        return adHeight;
    }

    @Override
    public void destroy() {
        if (nativeLoader != null) {
            nativeLoader.destroy();
            nativeLoader = null;
        }
    }

    @Override
    public String getTitle() {
        return "mopub";
    }

    @Override
    public String getDescription() {
        return "native";
    }
}
