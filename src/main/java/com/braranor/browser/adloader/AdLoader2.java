/*
 * Tries the configured ad sources one at a time until an ad is created, and moves on to the next
 * source whenever that ad reports a load failure. sourceIndex is the state shared by the first
 * call and every retry from onAdLoadFailed, so each source is tried at most once per loader. The
 * constructor only reads the config. The caller starts loading with loadNextSource and should set
 * the HeightListener before the load finishes, because the height is passed on only at that
 * moment.
 */
package com.braranor.browser.adloader;

import android.content.Context;
import android.view.View;

import com.braranor.browser.ads.AdFactory;
import com.braranor.browser.ads.AdListener2;
import com.braranor.browser.ads.AdView;
import com.braranor.commontools.analytics.AnalyticsProxy;
import com.braranor.commontools.logger.UmeLogger;
import com.braranor.sdata.ConfigHelper;
import com.braranor.sdata.model.AdConModel;

import java.util.List;

/**
 * 处理广告，过滤配置等
 */
public class AdLoader2 implements AdListener2 {
    private Context context;
    private HeightListener listener;
    private AdView currentAd;
    private List<AdConModel.AdsConBean.AdSourceBean> adSources;
    /**
     * Index of the next source to try. It only grows, so once the list is used up loadNextSource
     * does nothing.
     */
    private int sourceIndex = 0;
    private int adType;

    public AdLoader2(Context context, int adType) {
        this.context = context;
        this.adType = adType;
        loadAdConfig();
    }

    public void setListener(HeightListener listener) {
        this.listener = listener;
    }

    public void loadNextSource() {
        if (adSources != null) {
            // Example: with sources A (not random), B (random, known provider) and C, A is
            // skipped, B is requested and sourceIndex ends at 2, so a failure of B resumes at C.
            while (sourceIndex < adSources.size()) {
                AdConModel.AdsConBean.AdSourceBean source = adSources.get(sourceIndex);
                boolean result = requestSource(source);
                sourceIndex++;
                if (result) {
                    break;
                }
            }
        }
    }

    public View getAdView() {
        return currentAd != null ? currentAd.getAdView() : null;
    }

    private void loadAdConfig() {
        AdConModel.AdsConBean config =  ConfigHelper.getAdsCon(context, 7);
        // When the config is missing or switched off, adSources stays null and no ad is ever
        // requested.
        if (config != null && config.isShow()) {
            adSources = config.getAdSource();
        }
    }

    private boolean requestSource(AdConModel.AdsConBean.AdSourceBean source) {
        if (source.isRandom()) {
            int providerType = AdFactory.resolveProviderType(adType, source.getName());
            // -1 means the factory has no provider for this name, so the loop goes on to the next
            // source.
            if (providerType != -1) {
                currentAd = AdFactory.createAd(context, providerType, adType, this);
                logEvent("request");
                return true;
            }
        }
        return false;
    }

    private void logEvent(String action) {
        if (currentAd != null) {
            AnalyticsProxy.logVideoListAdEvent(context, action, currentAd.getDescription(), currentAd.getTitle());
        }
    }

    @Override
    public void onAdLoadSuccess() {
        if (listener != null && currentAd != null) {
            listener.onHeightReady(currentAd.getAdHeight());
            logEvent("filling");
        }
    }

    @Override
    public void onAdLoadFailed(int code, String message) {
        UmeLogger.i("bookmark download load error code= %d, msg=%s", code, message);
        loadNextSource();
    }

    @Override
    public void onAdClicked() {
        logEvent("click");
    }

    public interface HeightListener {
        void onHeightReady(int height);
    }
}
