/*
 * Holds the ad placement ids as mutable static fields shared by every ad class in this package.
 * selectPlacementIds fills them according to the running package name. The ad constructors read
 * these fields once, so it must run before any ad is created. A field that is not set for the
 * running variant stays null, and any ad type mapped to it then makes no request.
 */
package com.braranor.browser.ads.facebook;

import android.content.Context;

public class PlacementIds {

    /**
     * Read by FacebookAd for type 2; set in every branch of selectPlacementIds.
     */
    public static String nativeAdPlacement;
    public static String extraPlacement;
    public static String smallNativePlacement;
    public static String nativePlacementSecond;
    public static String nativePlacementThird;
    public static String nativePlacementFourth;
    /**
     * Read by FacebookFullscreenAd for type 4.
     */
    public static String bannerPlacement;

    /**
     * Read by FacebookNativeAd for type 9; together with smallNativePlacementThird it is set in
     * only three branches.
     */
    public static String smallNativePlacementSecond;
    public static String smallNativePlacementThird;
    /**
     * Read by FacebookFullscreenAd for type 5.
     */
    public static String smallBannerPlacement;

    // Picks the placement ids that belong to the running app variant.
    public static void selectPlacementIds(Context context) {
        // The package name of the running app picks the branch; a name that matches none of them
        // changes no field.
        String packageName = context.getPackageName();
        // Only this branch sets all ten fields, including extraPlacement and nativePlacementThird.
        if ("com.braranor.browser.international".equals(packageName)) {
            nativeAdPlacement = "YOUR_PLACEMENT_ID";
            extraPlacement = "YOUR_PLACEMENT_ID";
            bannerPlacement = "YOUR_PLACEMENT_ID";
            smallBannerPlacement = "YOUR_PLACEMENT_ID";
            nativePlacementSecond = "YOUR_PLACEMENT_ID";
            nativePlacementThird = "YOUR_PLACEMENT_ID";
            nativePlacementFourth = "YOUR_PLACEMENT_ID";
            smallNativePlacement = "YOUR_PLACEMENT_ID";
            smallNativePlacementSecond = "YOUR_PLACEMENT_ID";
            smallNativePlacementThird = "YOUR_PLACEMENT_ID";
        } else if ("com.braranor.browser.latinamerican".equals(packageName)) {
            nativeAdPlacement = "YOUR_PLACEMENT_ID";
            bannerPlacement = "YOUR_PLACEMENT_ID";
            smallBannerPlacement = "YOUR_PLACEMENT_ID";
            nativePlacementSecond = "YOUR_PLACEMENT_ID";
        } else if ("com.braranor.browser.cust".equals(packageName)) {
            nativeAdPlacement = "YOUR_PLACEMENT_ID";
            bannerPlacement = "YOUR_PLACEMENT_ID";
            smallBannerPlacement = "YOUR_PLACEMENT_ID";
            nativePlacementSecond = "YOUR_PLACEMENT_ID";

            nativePlacementFourth = "YOUR_PLACEMENT_ID";
            smallNativePlacement = "YOUR_PLACEMENT_ID";
            smallNativePlacementSecond = "YOUR_PLACEMENT_ID";
            smallNativePlacementThird = "YOUR_PLACEMENT_ID";
        } else if ("com.braranor.browser.euas".equals(packageName)) {
            nativeAdPlacement = "YOUR_PLACEMENT_ID";
            bannerPlacement = "YOUR_PLACEMENT_ID";
            smallBannerPlacement = "YOUR_PLACEMENT_ID";
            nativePlacementSecond = "YOUR_PLACEMENT_ID";

            nativePlacementFourth = "YOUR_PLACEMENT_ID";
            smallNativePlacement = "YOUR_PLACEMENT_ID";
            smallNativePlacementSecond = "YOUR_PLACEMENT_ID";
            smallNativePlacementThird = "YOUR_PLACEMENT_ID";
        } else if ("com.braranor.browser.northamerica".equals(packageName)) {
            nativeAdPlacement = "YOUR_PLACEMENT_ID";
            bannerPlacement = "YOUR_PLACEMENT_ID";
            smallBannerPlacement = "YOUR_PLACEMENT_ID";
            nativePlacementSecond = "YOUR_PLACEMENT_ID";
        } else if ("com.braranor.browser.oemhb".equals(packageName)) {
            nativeAdPlacement = "YOUR_PLACEMENT_ID";
            bannerPlacement = "YOUR_PLACEMENT_ID";
            smallBannerPlacement = "YOUR_PLACEMENT_ID";
            nativePlacementSecond = "YOUR_PLACEMENT_ID";
        } else if ("com.braranor.browser.oemtn".equals(packageName)) {
            nativeAdPlacement = "YOUR_PLACEMENT_ID";
            bannerPlacement = "YOUR_PLACEMENT_ID";
            smallBannerPlacement = "YOUR_PLACEMENT_ID";
            nativePlacementSecond = "YOUR_PLACEMENT_ID";
        } else if ("com.braranor.browser.us".equals(packageName)) {
            nativeAdPlacement = "YOUR_PLACEMENT_ID";
            bannerPlacement = "YOUR_PLACEMENT_ID";
            smallBannerPlacement = "YOUR_PLACEMENT_ID";
            nativePlacementSecond = "YOUR_PLACEMENT_ID";
        } else if ("com.braranor.browser.bose".equals(packageName)) {
            nativeAdPlacement = "YOUR_PLACEMENT_ID";
            nativePlacementSecond = "YOUR_PLACEMENT_ID";
        } else if ("com.braranor.browser.mexicotelcel".equals(packageName)) {
            nativeAdPlacement = "YOUR_PLACEMENT_ID";
            nativePlacementSecond = "YOUR_PLACEMENT_ID";
        }
    }

}
