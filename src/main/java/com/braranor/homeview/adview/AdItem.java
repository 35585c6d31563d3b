package com.braranor.homeview.adview;

import android.content.Context;
import android.view.View;

import com.braranor.browser.ads.AdFactory;
import com.braranor.browser.ads.AdListener2;
import com.braranor.browser.ads.AdView;
import com.braranor.homeview.newsview.MultipleItemContent;
import com.braranor.sdata.model.AdConModel;

import java.util.List;

/**
 * An ad row of a news list. It asks the given sources in turn through AdFactory (the list ad
 * style, 7) until one fills, then tells its listener so the row is bound again.
 */
public class AdItem implements MultipleItemContent, AdListener2 {
    private static final int AD_STYLE = 7;

    public interface OnAdChangedListener {
        void onAdChanged(AdItem adItem);
    }

    private final Context context;
    private final List<AdConModel.AdsConBean.AdSourceBean> adSources;
    private OnAdChangedListener listener;
    private int sourceIndex;
    private AdView adView;
    private boolean filled;

    public AdItem(Context context, List<AdConModel.AdsConBean.AdSourceBean> adSources,
                  OnAdChangedListener listener) {
        this.context = context;
        this.adSources = adSources;
        this.listener = listener;
        loadNextSource();
    }

    /** The filled ad's view, or null while no ad has filled. */
    public View getAdView() {
        return filled ? adView.getAdView() : null;
    }

    public void release() {
        listener = null;
        if (adView != null) {
            // The ad classes release their network ad in destroy().
            adView.destroy();
            adView = null;
        }
        filled = false;
    }

    private void loadNextSource() {
        while (adSources != null && sourceIndex < adSources.size()) {
            AdConModel.AdsConBean.AdSourceBean source = adSources.get(sourceIndex++);
            int providerType = AdFactory.resolveProviderType(AD_STYLE, source.getName());
            adView = providerType == -1 ? null : AdFactory.createAd(context, providerType, AD_STYLE, this);
            if (adView != null) {
                return;
            }
        }
    }

    @Override
    public void onAdLoadSuccess() {
        if (adView != null) {
            filled = true;
            if (listener != null) {
                listener.onAdChanged(this);
            }
        }
    }

    @Override
    public void onAdLoadFailed(int errCode, String errMsg) {
        // A released item asks no further source.
        if (listener != null) {
            loadNextSource();
        }
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public int getItemType() {
        return TYPE_AD;
    }
}
