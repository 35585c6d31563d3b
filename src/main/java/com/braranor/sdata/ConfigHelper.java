package com.braranor.sdata;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.braranor.commontools.logger.UmeLogger;
import com.braranor.commontools.utils.AssetsUtil;
import com.braranor.sdata.model.AdConModel;
import com.braranor.sdata.model.NewsConfigModel;

/**
 * The app's bundled configuration: plain JSON files under assets/sdata, read with fastjson.
 */
public class ConfigHelper {

    /** The countries (ISO codes, upper case) where the consent rule applies: the EU and the EEA. */
    public static final String[] EUCountry = {"AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE", "ES",
            "FI", "FR", "GR", "HR", "HU", "IE", "IS", "IT", "LI", "LT", "LU", "LV", "MT", "NL", "NO",
            "PL", "PT", "RO", "SE", "SI", "SK"};

    private static final String ADS_CONFIG = "sdata/ads_config.json";
    private static final String NEWS_CONFIG = "sdata/news_config.json";

    /**
     * The placement of the given type (7 the list and home page ads, 2 the image ad), or null when
     * the configuration has none.
     */
    public static AdConModel.AdsConBean getAdsCon(Context context, int type) {
        AdConModel model = readConfig(context, ADS_CONFIG, AdConModel.class);
        if (model != null && model.getAdsCon() != null) {
            for (AdConModel.AdsConBean bean : model.getAdsCon()) {
                if (bean.getType() == type) {
                    return bean;
                }
            }
        }
        return null;
    }

    /** The news configuration; without the file, one with no tabs. */
    public static NewsConfigModel getNewsConfig(Context context) {
        NewsConfigModel model = readConfig(context, NEWS_CONFIG, NewsConfigModel.class);
        return model != null ? model : new NewsConfigModel();
    }

    public static boolean isShowTaboolaNotification(Context context) {
        return getNewsConfig(context).isShowTaboolaNotification();
    }

    /** Parses an assets file into the given type; null when it is missing or not valid JSON. */
    public static <T> T readConfig(Context context, String fileName, Class<T> clazz) {
        String json = AssetsUtil.getStringFromAssetsFile(context, fileName);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (JSONException e) {
            UmeLogger.e("bad config %s: %s", fileName, e.getMessage());
            return null;
        }
    }
}
