/*
 * Shows a 260dp Baidu native ad for styles 2, 3, 6 and 7 and reports the outcome to an
 * AdListener2. The constructor picks the placement id from BaiduAdConfig and posts loadAd to the
 * main thread. The SDK listener then turns onError into onAdLoadFailed, onAdLoaded into showAd and
 * onClick into onAdClicked. showAd builds the view and sets height and adView, and only then calls
 * onAdLoadSuccess, so getAdView and getAdHeight return null and 0 until the ad has loaded.
 */
package com.braranor.browser.ads.baidu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.braranor.browser.ads.AdListener2;
import com.braranor.browser.ads.AdView;
import com.braranor.browser.ad.R;
import com.braranor.commontools.imageloader.ImageLoader;
import com.braranor.commontools.logger.UmeLogger;
import com.braranor.commontools.utils.DensityUtils;
import com.braranor.commontools.utils.HandlerUtils;

import java.util.ArrayList;
import java.util.List;

public class BaiduBigNativeAd implements AdView {
    private Context context;
    private AdListener2 listener;
    private DuNativeAd ad;
    private View adView;
    private int adId;
    private int style;
    private int height;

    public BaiduBigNativeAd(Context context, AdListener2 listener, int style) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.style = style;

        // the style picks the ad slot
        if (style == 2) {
            adId = BaiduAdConfig.slot2Id;
        } else if (style == 6) {
            adId = BaiduAdConfig.slot6Id;
        } else if (style == 3) {
            adId = BaiduAdConfig.slot3Id;
        } else if (style == 7) {
            adId = BaiduAdConfig.slot7Id;
        }

        // Deferred so the constructor returns, and the caller can keep the object, before any
        // request or callback starts.
        HandlerUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        });
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public int getAdHeight() {
        return height;
    }

    @Override
    public void destroy() {
        // Unregisters the click views before destroying the SDK ad. Clearing the field makes a
        // second call a no-op, while adView is kept.
        if (ad != null) {
            ad.unregisterView();
            ad.destroy();
            ad = null;
        }
    }

    @Override
    public String getTitle() {
        return "baidu";
    }

    @Override
    public String getDescription() {
        return "native";
    }

    private void loadAd() {
        // An id of 0, from an unknown style or a slot this package never set, means no request and
        // no callback, so the listener never hears back.
        if (adId != 0) {
            ad = new DuNativeAd(context, adId);
            ad.setMobulaAdListener(new DuAdListener() {
                @Override
                public void onError(DuNativeAd ad, AdError error) {
                    UmeLogger.i("BaiduNativeAd onError errcode=%d,  errmsg=%s", error.getErrorCode(), error.getErrorMessage());
                    if (listener != null) {
                        // When the listener is AdLoader2, this makes it try its next source.
                        listener.onAdLoadFailed(error.getErrorCode(), error.getErrorMessage());
                    }
                }

                @Override
                public void onAdLoaded(DuNativeAd ad) {
                    showAd(ad);
                }

                @Override
                public void onClick(DuNativeAd ad) {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }
            });
            ad.load();
        }
    }

    private void showAd(DuNativeAd ad) {
        // Set before the listener is called, because AdLoader2 reads it through getAdHeight in
        // onAdLoadSuccess.
        height = DensityUtils.dip2px(context, 260.0F);
        LinearLayout layout;
        // Style 6 uses the dark layout. Styles 2, 3 and 7 share the other one.
        if (style == 6) {
            // With a null parent the inflated root gets no layout params from a container, hence
            // the explicit ones set below.
            layout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.ad_baidu_native_layout_black, null);
        } else {
            layout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.ad_baidu_native_layout_ext, null);
        }
        // The layout is fixed to the same pixel height that getAdHeight reports.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        ImageView adIcon = (ImageView)layout.findViewById(R.id.native_ad_icon);
        TextView titleView = (TextView)layout.findViewById(R.id.native_ad_title);
        ImageView bigImage = (ImageView)layout.findViewById(R.id.native_ad_media);
        TextView detail = (TextView)layout.findViewById(R.id.native_ad_social_context);
        TextView longDesc = (TextView)layout.findViewById(R.id.native_ad_body);
        Button action = (Button)layout.findViewById(R.id.native_ad_call_to_action);

        titleView.setText(this.ad.getTitle());
        detail.setText(this.ad.getShortDesc());
        // The social context view is hidden, and the same short description shows in the body view
        // instead.
        detail.setVisibility(View.GONE);
        longDesc.setText(this.ad.getShortDesc());
        action.setText(this.ad.getCallToAction());
        ImageLoader.loadImage(context, ad.getIconUrl(), adIcon);
        bigImage.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(context, ad.getImageUrl(), bigImage);

        List<View> clickViews = new ArrayList<>();
        clickViews.add(titleView);
        clickViews.add(action);
        clickViews.add(bigImage);
        clickViews.add(longDesc);
        clickViews.add(adIcon);
        clickViews.add(layout);

        this.ad.registerViewForInteraction(layout, clickViews);
        // Assigned before the listener call so the listener can fetch the view inside
        // onAdLoadSuccess.
        adView = layout;
        if (listener != null) {
            listener.onAdLoadSuccess();
        }
    }
}
