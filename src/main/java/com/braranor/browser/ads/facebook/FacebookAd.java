/*
 * Builds a large native ad with the com.facebook.ads SDK and hands it to the browser through the
 * AdView interface. The constructor maps the request type to a placement id from PlacementIds and
 * starts loading at once. On success the SDK listener calls renderAd, which inflates a 260dp card,
 * fills it from nativeAd, registers it for clicks, stores it in adView and then reports
 * onAdLoadSuccess; on error the code and message go to AdListener2.
 * PlacementIds.selectPlacementIds must run first, or the id is null and nothing loads.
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
import com.facebook.ads.AdIconView;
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

public class FacebookAd implements AdView {

    private Context context;
    private AdListener2 listener;
    private int height;
    /**
     * Request type from the caller; it picks the placement id in the constructor and, when it is
     * 6, the dark layout in renderAd.
     */
    private int adType;
    /**
     * Stays null for any type other than 2, 3, 6 or 7, which makes loadAd do nothing.
     */
    private String placementId;
    /**
     * Created in loadAd and held until destroy; renderAd reads the ad's texts from this field
     * rather than from its Ad parameter.
     */
    private NativeAd nativeAd;
    /**
     * Null until renderAd finishes, so getAdView returns null while loading and after a failed
     * load.
     */
    private View adView;

    public FacebookAd(Context context, AdListener2 listener, int type) {
        this.context = context;
        this.listener = listener;
        this.adType = type;
        // For example, type 6 reads PlacementIds.nativePlacementThird; if that variant never set
        // it, the id is null and no request is made.
        if (adType == 2) {
            this.placementId = PlacementIds.nativeAdPlacement;
        } else if (adType == 6) {
            this.placementId = PlacementIds.nativePlacementThird;
        } else if (adType == 3) {
            this.placementId = PlacementIds.nativePlacementSecond;
        } else if (adType == 7) {
            this.placementId = PlacementIds.nativePlacementFourth;
        }
        // Loading starts inside the constructor, so the result comes back only through the
        // listener; callers must wait for onAdLoadSuccess before reading getAdView or getAdHeight.
        loadAd();
    }

    @Override
    public View getAdView() {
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
            // The card is detached from the ad before the ad is released; nulling the field makes
            // a second call a no-op, while adView still holds the old card.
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
        // With a null or empty id no request is sent, and the listener gets no success or failure
        // callback at all.
        if (!TextUtils.isEmpty(placementId)) {
            nativeAd = new NativeAd(context, placementId);
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    UmeLogger.i("Native ad finished downloading all assets.");
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    UmeLogger.i("FacebookNativeAd onError errcode=%d,  errmsg=%s", error.getErrorCode(), error.getErrorMessage());
                    if (listener != null) {
                        listener.onAdLoadFailed(error.getErrorCode(), error.getErrorMessage());
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Any exception thrown while rendering is caught and dropped, so if it happens
                    // before adView is set the listener hears neither success nor failure.
                    try {
                        renderAd(ad);
                    } catch (Exception e) {}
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
        UmeLogger.i("FacebookNativeAd load success");
        // getAdHeight returns 0 until this line runs. Afterwards it returns 260dp in pixels.
        height = DensityUtils.dip2px(context, 260.0F);
        LinearLayout adContainer;
        // Type 6 uses the dark item layout; every other type uses the default one.
        if (adType == 6) {
            adContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ad_facebook_native_item_black, null);
        } else {
            adContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ad_facebook_native_item, null);
        }
        // Full width of the parent, with the height fixed to the pixel value just computed.
        ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        adContainer.setLayoutParams(containerParams);

        AdIconView nativeAdIcon = adContainer.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adContainer.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adContainer.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adContainer.findViewById(R.id.native_ad_media);
        TextView nativeAdSponsoredLabel = adContainer.findViewById(R.id.native_ad_sponsored_label);
        LinearLayout adChoicesContainer = adContainer.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView;
        TextView nativeAdSocialContext = adContainer.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adContainer.findViewById(R.id.native_ad_call_to_action);

        // Every media callback is empty except the fullscreen-foreground one, which only logs.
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
        // The AdChoices view is built from the same nativeAd and placed in its own container
        // inside the card.
        adChoicesView = new AdChoicesView(context, nativeAd, true);
        adChoicesContainer.addView(adChoicesView);
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE keeps the button's space in the layout, so the card looks the same with or
        // without a call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ?
                View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        // The icon, media, button and whole card are all clickable, so a tap anywhere on the card
        // counts as an ad click.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(adContainer);
        // The SDK is given the media view and icon view, and it fills them with the ad's media and
        // icon.
        nativeAd.registerViewForInteraction(adContainer, nativeAdMedia, nativeAdIcon, clickableViews);

        // These tags mark each view's role for the SDK; the sponsored label is left untagged.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

        // adView is set before onAdLoadSuccess so the listener can read getAdView inside that
        // callback.
        adView = adContainer;
        if (listener != null) {
            listener.onAdLoadSuccess();
        }
    }
}
