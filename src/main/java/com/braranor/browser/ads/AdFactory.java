/*
 * Maps an ad style and a provider to a concrete AdView. resolveProviderType turns a provider name
 * into a numeric provider code for a given style, and createAd then picks the implementation from
 * the style and that code. Neither method throws on an unknown pairing: resolveProviderType
 * returns -1 and createAd returns null, so callers must check the result. The two tables differ,
 * e.g. resolveProviderType(3, "ume") gives 6, yet createAd lists code 6 only under style 2 and
 * returns null here.
 */
package com.braranor.browser.ads;

import android.content.Context;

import com.braranor.browser.ads.baidu.BaiduBigNativeAd;
import com.braranor.browser.ads.baidu.BaiduSmallNativeAd;
import com.braranor.browser.ads.facebook.FacebookAd;
import com.braranor.browser.ads.facebook.FacebookFullscreenAd;
import com.braranor.browser.ads.facebook.FacebookNativeAd;
import com.braranor.browser.ads.google.GoogleAdvancedNativeAd;
import com.braranor.browser.ads.google.GoogleMediationNativeAd;
import com.braranor.browser.ads.google.GoogleSmallNativeAd;
import com.braranor.browser.ad.mopub.MopubNativeAd;
import com.braranor.browser.ad.ume.UmeNativeAd;

public class AdFactory {

    // 平台类型: 1 facebook(全屏), 2 facebook, 4 google, 5 mopub, 6 ume, 7 baidu, 8 google mediation
    public static AdView createAd(Context context, int providerType, int adStyle, AdListener2 adListener) {
        // Styles 2 and 3 accept provider codes 2, 7, 4, 8 and 5, with 6 accepted only under style
        // 2; styles 4 and 5 accept only code 1; style 6 accepts 2 and 7; style 7 accepts 2, 4, 8
        // and 7; styles 8 to 10 accept 2, 4 and 7. The style is passed on to each implementation.
        AdView adView = null;
        if (adStyle == 2) {
            if (providerType == 2) {
                adView = new FacebookAd(context, adListener, adStyle);
            } else if (providerType == 7) {
                adView = new BaiduBigNativeAd(context, adListener, adStyle);
            } else if (providerType == 4) {
                adView = new GoogleAdvancedNativeAd(context, adListener, adStyle);
            } else if (providerType == 8) {
                adView = new GoogleMediationNativeAd(context, adListener, adStyle);
            } else if(providerType == 6) {
                    adView = new UmeNativeAd(context, adStyle, adListener);
            } else if (providerType == 5){
                adView = new MopubNativeAd(context, adListener, adStyle);
            }
        } else if (adStyle == 4 ||
                adStyle == 5) {
            // Full-screen styles use code 1, which resolveProviderType returns only for these two
            // styles.
            if (providerType == 1) {
                adView = new FacebookFullscreenAd(context, adListener, adStyle);
            }
        } else if (adStyle == 3) {
            if (providerType == 2) {
                adView = new FacebookAd(context, adListener, adStyle);
            } else if (providerType == 7) {
                adView = new BaiduBigNativeAd(context, adListener, adStyle);
            } else if (providerType == 4) {
                adView = new GoogleAdvancedNativeAd(context, adListener, adStyle);
            } else if (providerType == 8) {
                adView = new GoogleMediationNativeAd(context, adListener, adStyle);
            } else if (providerType == 5){
                adView = new MopubNativeAd(context, adListener, adStyle);
            }
        } else if (adStyle == 6) {
            if (providerType == 2) {
                adView = new FacebookAd(context, adListener, adStyle);
            } else if (providerType == 7) {
                adView = new BaiduBigNativeAd(context, adListener, adStyle);
            }
        } else if (adStyle == 7){
            if (providerType == 2) {
                adView = new FacebookAd(context, adListener, adStyle);
            } else if (providerType == 4) {
                adView = new GoogleAdvancedNativeAd(context, adListener, adStyle);
            } else if (providerType == 8) {
                adView = new GoogleMediationNativeAd(context, adListener, adStyle);
            } else if (providerType == 7) {
                adView = new BaiduBigNativeAd(context, adListener, adStyle);
            }
        } else if(adStyle == 8 || adStyle == 9 || adStyle == 10){
            // Styles 8 to 10 use the small native classes instead of the larger ones chosen for
            // the other styles.
            if (providerType == 2) {
                adView = new FacebookNativeAd(context, adListener, adStyle);
            } else if (providerType == 4) {
                adView = new GoogleSmallNativeAd(context, adListener, adStyle);
            } else if (providerType == 7) {
                adView = new BaiduSmallNativeAd(context, adListener, adStyle);
            }
        }
        return adView;
    }
    /**
     * Names are compared with equals, so a null or unknown name falls through to -1. Styles 4 and
     * 5 resolve only "facebook", and styles 8 to 10 only "facebook" and "baidu", so the
     * home_native names give -1 for those styles.
     */
    public static int resolveProviderType(int adStyle, String provider){
        if(adStyle == 2 || adStyle == 3 || adStyle == 7){
            if("facebook".equals(provider) || "facebook_home_native".equals(provider)) {
                return 2;
            } else if("baidu".equals(provider) || "baidu_home_native".equals(provider)) {
                return 7;
            } else if("google".equals(provider)) {
                return 4;
            } else if("google_mediation".equals(provider)) {
                return 8;
            } else if("ume".equals(provider)) {
                return 6;
            } else if("mopub".equals(provider)){
                return 5;
            }
        }else if(adStyle == 4 || adStyle == 5){
            if("facebook".equals(provider)) {
                return 1;
            }
        }else if(adStyle == 8 || adStyle == 9 || adStyle == 10) {
            if("facebook".equals(provider)) {
                return 2;
            } else if("baidu".equals(provider)) {
                return 7;
            }
        }
        return -1;
    }
}
