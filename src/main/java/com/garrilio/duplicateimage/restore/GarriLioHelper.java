package com.garrilio.duplicateimage.restore;

/**
 * The header text and the ad unit ids. The ids are the networks' own test placements.
 */
public class GarriLioHelper {

    public static String app_title = "Restore Images";
    public static String fb_native_id = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";
    public static String fb_native_banner_id = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";
    public static String ad_mob_interstitial_id = "ca-app-pub-3940256099942544/1033173712";
}
