/*
 * Walks an ordered list of ad sources from ads config 7 and keeps one current AdView, acting as
 * that ad's AdListener2. loadNextSource creates an ad from the first usable source at or after
 * sourceIndex; a failed load calls loadNextSource again, so the following sources are tried in
 * turn. Success is passed to AdLoadListener, and each request, fill and click is logged with the
 * current ad's description and title.
 */
package com.braranor.browser.ad.source;

import android.content.Context;
import android.view.View;

import com.braranor.browser.ads.AdFactory;
import com.braranor.browser.ads.AdListener2;
import com.braranor.browser.ads.AdView;
import com.braranor.commontools.analytics.AnalyticsProxy;
import com.braranor.sdata.ConfigHelper;
import com.braranor.sdata.model.AdConModel;

import java.util.List;

public class AdSourceManager implements AdListener2 {

    private Context context;
    private List<AdConModel.AdsConBean.AdSourceBean> adSources;
    /**
     * Index of the next source to try; it only grows, so no source is tried twice, and once it
     * reaches the list size loadNextSource does nothing.
     */
    private int sourceIndex = 0;
    private AdView currentAd;

    private AdLoadListener listener;

    public interface AdLoadListener {
        void onAdFilled();
    }

    public AdSourceManager(Context context) {
        this.context = context;
        loadAdSources();
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        if (currentAd != null) {
            // Release goes through destroy(); for MopubNativeAd that destroys its loader.
            currentAd.destroy();
        }
    }

    public void loadNextSource() {
        if (adSources == null) {
            return;
        }

        // Sources that are not random, or whose name maps to no provider type, are skipped within
        // this call; the loop stops after the first ad is created. Example: with A (not random), B
        // (known) and C, one call creates B's ad and leaves sourceIndex at 2.
        while (sourceIndex < adSources.size()) {
            AdConModel.AdsConBean.AdSourceBean bean = adSources.get(sourceIndex);
            boolean success = requestSource(bean);
            sourceIndex++;
            if (success) {
                break;
            }
        }
    }

    public View getView() {
        return currentAd != null ? currentAd.getAdView() : null;
    }

    private void loadAdSources() {
        AdConModel.AdsConBean adConfig = ConfigHelper.getAdsCon(context, 7);
        // With no config or with the config switched off, adSources stays null and loadNextSource
        // returns at once.
        if (adConfig != null && adConfig.isShow()) {
            this.adSources = adConfig.getAdSource();
        }
    }

    private boolean requestSource(AdConModel.AdsConBean.AdSourceBean bean) {
        if (bean.isRandom()) {
            int type = AdFactory.resolveProviderType(7, bean.getName());
            if (type != -1) {
                // currentAd now points to the new ad, so getView, destroy and later log events all
                // refer to it.
                currentAd = AdFactory.createAd(context, type,
                        7, this);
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
        if (listener != null) {
            listener.onAdFilled();
        }
        logEvent("filling");
    }

    @Override
    public void onAdLoadFailed(int errorCode, String errorMsg) {
        // Moves on to the next source; when none remain nothing more happens and AdLoadListener is
        // not told.
        loadNextSource();
    }

    @Override
    public void onAdClicked() {
        logEvent("click");
    }
}
