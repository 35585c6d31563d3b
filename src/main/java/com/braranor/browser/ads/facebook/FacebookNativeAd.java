/*
 * Builds a small native ad with the com.facebook.ads SDK for the browser's AdView interface. Types
 * 8, 9 and 10 choose a small placement id from PlacementIds, and the constructor starts the load.
 * On success renderAd inflates a 90dp card with title, body, media and a call-to-action button,
 * registers it for clicks, stores it in adView and reports success. Errors and clicks go to
 * AdListener2, and destroy releases nativeAd.
 */
package com.braranor.browser.ads.facebook;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.braranor.browser.ads.AdListener2;
import com.braranor.browser.ads.AdView;
import com.braranor.browser.ad.R;
import com.braranor.commontools.logger.UmeLogger;
import com.braranor.commontools.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeAd implements AdView {

    private Context context;
    private AdListener2 listener;
    private int height;
    /**
     * Null for any type other than 8, 9 or 10, or when the running variant never set that
     * placement.
     */
    private String placementId;
    /**
     * Lives from loadAd until destroy; renderAd reads all ad texts from this field.
     */
    private NativeAd nativeAd;
    /**
     * Set only at the end of renderAd, so it stays null while loading and after a failed load.
     */
    private View adView;

    public FacebookNativeAd(Context context, AdListener2 listener, int type) {
        this.context = context;
        this.listener = listener;
        if (type == 8) {
            this.placementId = PlacementIds.smallNativePlacement;
        } else if (type == 9) {
            this.placementId = PlacementIds.smallNativePlacementSecond;
        } else if (type == 10) {
            this.placementId = PlacementIds.smallNativePlacementThird;
        }
        // The request goes out before the constructor returns, so results arrive only through the
        // listener.
        loadAd();
    }

    @Override
    public View getAdView() {
        // Returns null until onAdLoadSuccess has been called.
        return this.adView;
    }

    // Height of the ad view in pixels.
    @Override
    public int getAdHeight() {
        return height;
    }

    // Releases the loaded native ad.
    @Override
    public void destroy() {
        if (nativeAd != null) {
            // The card is detached from the ad before the ad is released; with the field nulled,
            // later calls do nothing.
            nativeAd.unregisterView();
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public String getTitle() {
        return "facebook";
    }

    @Override
    public String getDescription() {
        return "native";
    }

    private void loadAd() {
        // Without a placement id nothing is requested and no listener callback is ever made.
        if (!TextUtils.isEmpty(placementId)) {
            nativeAd = new NativeAd(context, placementId);
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    UmeLogger.i("Native ad finished downloading all assets.");
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    UmeLogger.i("FacebookSmallNativeAd onError errcode=%d,  errmsg=%s", error.getErrorCode(), error.getErrorMessage());
                    if (listener != null) {
                        listener.onAdLoadFailed(error.getErrorCode(), error.getErrorMessage());
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // A rendering exception is printed and swallowed, so if it happens before
                    // adView is set the listener gets no result.
                    try {
                        renderAd(ad);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onAdClicked(Ad ad) {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

            });
            nativeAd.loadAd();
        }
    }

    private void renderAd(Ad ad) {
        UmeLogger.i("FacebookSmallNativeAd load success");
        // getAdHeight returns 0 until this line runs. Afterwards it returns 90dp in pixels.
        height = DensityUtils.dip2px(context, 90.0F);
        // A single small layout is used for all three types, sized to full width and the 90dp
        // height.
        LinearLayout adContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ad_facebook_native_item_small, null);
        ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        adContainer.setLayoutParams(containerParams);

        TextView nativeAdTitle = adContainer.findViewById(R.id.native_ad_title);
        TextView nativeAdBody =  adContainer.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adContainer.findViewById(R.id.native_ad_media);
        TextView nativeAdSponsoredLabel = adContainer.findViewById(R.id.native_ad_sponsored_label);
        LinearLayout adChoicesContainer = adContainer.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView;
        Button nativeAdCallToAction = adContainer.findViewById(R.id.native_ad_call_to_action);

        // Only the fullscreen-foreground media event is acted on, and then only by logging.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float v) {

            }

            @Override
            public void onPause(MediaView mediaView) {

            }

            @Override
            public void onPlay(MediaView mediaView) {

            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {

            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                UmeLogger.i("MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {

            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {

            }

            @Override
            public void onComplete(MediaView mediaView) {

            }
        });
        // The AdChoices view comes from the same nativeAd and goes into its own container in the
        // card.
        adChoicesView = new AdChoicesView(context, nativeAd, true);
        adChoicesContainer.addView(adChoicesView);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // there is no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ?
                View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        // The media view, button and whole card are clickable; this layout has no icon.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(adContainer);
        // This overload takes no icon view, only the card, the media view to fill and the
        // clickable list.
        nativeAd.registerViewForInteraction(adContainer, nativeAdMedia, clickableViews);

        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

        // adView is set before onAdLoadSuccess so the listener can read it in that callback.
        adView = adContainer;
        if (listener != null) {
            listener.onAdLoadSuccess();
        }
    }
}
