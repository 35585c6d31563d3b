/*
 * Initializes the DuAdNetwork SDK with a config asset chosen by the app's package name, and stores
 * that package's placement ids in static slot fields. The native ad classes read these fields when
 * they are constructed, so initAds has to run before any of those ads is created. A slot that a
 * package does not set stays 0, and the ad classes skip loading when their id is 0. An unknown
 * package name gets no SDK init, and all its slots stay 0.
 */
package com.braranor.browser.ads.baidu;

import android.content.Context;

import com.duapps.ad.base.DuAdNetwork;
import com.braranor.commontools.utils.AssetsUtil;

public class BaiduAdConfig {
    /**
     * Slots 2, 3 and 6 feed the BaiduBigNativeAd styles of the same number.
     */
    public static int slot2Id;
    public static int slot3Id;
    public static int slot4Id;
    public static int slot5Id;
    public static int slot6Id;

    /**
     * Slot 7 feeds big-ad style 7, and slots 8 to 10 feed BaiduSmallNativeAd styles 8 to 10.
     */
    public static int slot7Id;
    public static int slot8Id;
    public static int slot9Id;
    public static int slot10Id;


    public static void initAds(Context context) {
        String pkg = context.getPackageName();
        if ("com.braranor.browser.international".equals(pkg)) {
            DuAdNetwork.init(context, AssetsUtil.getStringFromAssetsFile(context, "baidu_ad_json_international.txt"));
            slot2Id = 154061;
            slot3Id = 154071;
            slot4Id = 154492;
            slot5Id = 154493;
            // Only this package sets slot6Id, so style 6 big ads with the dark layout load nowhere
            // else.
            slot6Id = 162289;

            // Slots 7 to 10 are set only for the international, cust and euas packages. Small ads
            // and style 7 big ads load only in those three.
            slot7Id = 166368;
            slot8Id = 167214;
            slot9Id = 167215;
            slot10Id = 167216;
        } else if ("com.braranor.browser.latinamerican".equals(pkg)) {
            DuAdNetwork.init(context, AssetsUtil.getStringFromAssetsFile(context, "baidu_ad_json_latinamerican.txt"));
            slot2Id = 154391;
            slot3Id = 154390;
            slot4Id = 154496;
            slot5Id = 154497;
        } else if ("com.braranor.browser.cust".equals(pkg)) {
            DuAdNetwork.init(context, AssetsUtil.getStringFromAssetsFile(context, "baidu_ad_json_cust.txt"));
            slot2Id = 154392;
            slot3Id = 154393;
            slot4Id = 154498;
            slot5Id = 154499;

            slot7Id = 167226;
            slot8Id = 167227;
            slot9Id = 167228;
            slot10Id = 167229;
        } else if ("com.braranor.browser.euas".equals(pkg)) {
            DuAdNetwork.init(context, AssetsUtil.getStringFromAssetsFile(context, "baidu_ad_json_euas.txt"));
            slot2Id = 154394;
            slot3Id = 154395;
            slot4Id = 154494;
            slot5Id = 154495;

            slot7Id = 167230;
            slot8Id = 167231;
            slot9Id = 167232;
            slot10Id = 167233;
        } else if ("com.braranor.browser.northamerica".equals(pkg)) {
            DuAdNetwork.init(context, AssetsUtil.getStringFromAssetsFile(context, "baidu_ad_json_northamerica.txt"));
            slot2Id = 154396;
            slot3Id = 154397;
            slot4Id = 154500;
            slot5Id = 154501;
        } else if ("com.braranor.browser.us".equals(pkg)) {
            // Shares the northamerica asset file but has its own placement ids.
            DuAdNetwork.init(context, AssetsUtil.getStringFromAssetsFile(context, "baidu_ad_json_northamerica.txt"));
            slot2Id = 158598;
            slot3Id = 158599;
            slot4Id = 158600;
            slot5Id = 158601;
        } else if ("com.braranor.browser.oemtn".equals(pkg)) {
            // This package and the two after it set only slots 2 and 3.
            DuAdNetwork.init(context, AssetsUtil.getStringFromAssetsFile(context, "baidu_ad_json_tn.txt"));
            slot2Id = 159891;
            slot3Id = 159892;
        } else if ("com.braranor.browser.bose".equals(pkg)) {
            DuAdNetwork.init(context, AssetsUtil.getStringFromAssetsFile(context, "baidu_ad_json_bose.txt"));
            slot2Id = 162850;
            slot3Id = 162851;
        } else if ("com.braranor.browser.mexicotelcel".equals(pkg)) {
            // Reuses the bose asset file with its own ids.
            DuAdNetwork.init(context, AssetsUtil.getStringFromAssetsFile(context, "baidu_ad_json_bose.txt"));
            slot2Id = 165237;
            slot3Id = 165238;
        }
    }
}
