/*
 * Loads a banner with the com.facebook.ads SDK and wraps it in an inflated layout that has a close
 * button. The class is its own SDK listener: the constructor maps type 4 or 5 to a banner
 * placement id and loadAd starts the request. onAdLoaded then builds the container, which
 * getAdView returns, and reports success. Errors and clicks are forwarded to AdListener2.
 */
package com.braranor.browser.ads.facebook;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.braranor.browser.ads.AdListener2;
import com.braranor.browser.ads.AdView;
import com.braranor.browser.ad.R;
import com.braranor.commontools.logger.UmeLogger;
import com.braranor.commontools.utils.DensityUtils;

public class FacebookFullscreenAd implements AdListener, AdView {
    private Context context;
    private AdListener2 listener;
    private ViewGroup container;
    /**
     * The SDK's banner view, not the browser's AdView interface this class implements.
     */
    private com.facebook.ads.AdView adView;

    private int bannerHeight;
    private String placementId;

    public FacebookFullscreenAd(Context context, AdListener2 listener, int type) {
        this.context = context;
        this.listener = listener;
        // Any type other than 4 or 5 leaves placementId null, so loadAd makes no request.
        if (type == 4) {
            placementId = PlacementIds.bannerPlacement;
        } else if (type == 5) {
            placementId = PlacementIds.smallBannerPlacement;
        }
        loadAd();
    }

    @Override
    public View getAdView() {
        return container;
    }

    // Height of the ad view in pixels.
    @Override
    public int getAdHeight() {
        return bannerHeight;
    }

    // Releases the loaded banner.
    @Override
    public void destroy() {
        // Only the SDK banner is released; the container stays attached to any parent it was added
        // to.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public String getTitle() {
        return "facebook";
    }

    @Override
    public String getDescription() {
        return "banner";
    }

    private void loadAd() {
        if (!TextUtils.isEmpty(placementId)) {
            // The height is set when the request is sent, not on success, and stays 0 when there
            // is no placement id; 58dp gives the 50dp banner some vertical room.
            bannerHeight = DensityUtils.dip2px(context, 58.0F);
            adView = new com.facebook.ads.AdView(context, placementId, AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(this);
            adView.loadAd();
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        UmeLogger.i("FacebookBannerAd onError errcode=%d,  errmsg=%s", error.getErrorCode(), error.getErrorMessage());
        if (listener != null) {
            listener.onAdLoadFailed(error.getErrorCode(), error.getErrorMessage());
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The container exists only after a successful load, so getAdView returns null before
        // that.
        container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ad_facebook_banner_item, null);
        ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(DensityUtils.screenWidthReal(context),
                bannerHeight);
        container.setLayoutParams(containerParams);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(DensityUtils.screenWidthReal(context), ViewGroup.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adParams.leftMargin = adParams.rightMargin = DensityUtils.dip2px(context, 16.0F);
        // Index 0 puts the banner first in draw order, so the layout's own children, such as the
        // close button, draw on top of it.
        container.addView(adView, 0, adParams);
        ImageView close = container.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close hides and detaches the container but does not destroy the banner; destroy
                // still has to be called.
                container.setVisibility(View.GONE);
                if (container.getParent() != null) {
                    ((ViewGroup)container.getParent()).removeView(container);
                }
            }
        });
        if (listener != null) {
            listener.onAdLoadSuccess();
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
}
