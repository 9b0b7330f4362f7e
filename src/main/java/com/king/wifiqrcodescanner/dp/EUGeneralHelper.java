/*
 * Static ad and billing settings; AdNetworkClass reads the banner unit id from here.
 */
package com.king.wifiqrcodescanner.dp;

public class EUGeneralHelper {

    public static boolean is_show_open_ad = false;
    public static boolean is_ad_closed = false;
    public static String REMOVE_ADS_PRODUCT_ID = "remove_ads";
    public static String ad_mob_banner_rectangle_ad_id = "ca-app-pub-3940256099942544/6300978111";
}
