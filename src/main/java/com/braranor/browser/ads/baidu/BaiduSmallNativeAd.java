/*
 * Shows a 90dp Baidu native ad for styles 8, 9 and 10, following the same flow as the big variant.
 * The constructor picks the placement id and posts loadAd to the main thread, the SDK's error,
 * load and click callbacks map onto the AdListener2 methods, and showAd builds the view before
 * calling onAdLoadSuccess. All styles share one layout, in which only the title, image, body and
 * button are bound. Until a load succeeds, getAdView returns null and getAdHeight returns 0.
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

public class BaiduSmallNativeAd implements AdView {
    private Context context;
    private AdListener2 listener;
    private DuNativeAd ad;
    private View adView;
    private int adId;
    private int height;

    /**
     * The style is used only to pick the slot here and is not stored.
     */
    public BaiduSmallNativeAd(Context context, AdListener2 listener, int style) {
        this.context = context.getApplicationContext();
        this.listener = listener;

        // the style picks the ad slot
        if (style == 8) {
            adId = BaiduAdConfig.slot8Id;
        } else if (style == 9) {
            adId = BaiduAdConfig.slot9Id;
        } else if (style == 10) {
            adId = BaiduAdConfig.slot10Id;
        }

        // Posting defers the request until after the constructor returns, so the caller holds the
        // object before any callback.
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
        // Clearing the field makes repeated destroy calls a no-op, and the built view in adView is
        // kept.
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
        // Slots 8 to 10 are 0 outside the international, cust and euas packages. In that case
        // nothing is requested and the listener is never called.
        if (adId != 0) {
            ad = new DuNativeAd(context, adId);
            ad.setMobulaAdListener(new DuAdListener() {
                @Override
                public void onError(DuNativeAd ad, AdError error) {
                    UmeLogger.i("BaiduNativeAd onError errcode=%d,  errmsg=%s", error.getErrorCode(), error.getErrorMessage());
                    if (listener != null) {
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
        // Set first, because AdLoader2 reads it through getAdHeight when onAdLoadSuccess fires.
        height = DensityUtils.dip2px(context, 90.0F);
        LinearLayout layout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.ad_baidu_native_layout_small, null);
        // Inflated without a parent, so the height is set here and matches what getAdHeight
        // reports.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        TextView titleView = (TextView)layout.findViewById(R.id.native_ad_title);
        ImageView bigImage = (ImageView)layout.findViewById(R.id.native_ad_media);
        TextView longDesc = (TextView)layout.findViewById(R.id.native_ad_body);
        Button action = (Button)layout.findViewById(R.id.native_ad_call_to_action);

        titleView.setText(this.ad.getTitle());
        longDesc.setText(this.ad.getShortDesc());
        action.setText(this.ad.getCallToAction());
        bigImage.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(context, ad.getImageUrl(), bigImage);

        List<View> clickViews = new ArrayList<>();
        clickViews.add(titleView);
        clickViews.add(action);
        clickViews.add(bigImage);
        clickViews.add(longDesc);
        clickViews.add(layout);

        this.ad.registerViewForInteraction(layout, clickViews);
        // Set before onAdLoadSuccess so a listener that asks for the view there gets it.
        adView = layout;
        if (listener != null) {
            listener.onAdLoadSuccess();
        }
    }
}
