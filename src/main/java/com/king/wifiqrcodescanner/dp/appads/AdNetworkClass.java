/*
 * Shows or hides the banner ad slot. When ads are purchased or the device is offline, the slot is
 * emptied and hidden; otherwise it gets one new AdView with the configured unit id.
 */
package com.king.wifiqrcodescanner.dp.appads;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.king.wifiqrcodescanner.dp.EUGeneralClass;
import com.king.wifiqrcodescanner.dp.EUGeneralHelper;
import com.king.wifiqrcodescanner.dp.FireBaseInitializeApp;

public class AdNetworkClass {

    public static void ShowBannerRectangleAd(Activity activity, RelativeLayout ad_layout) {
        if (FireBaseInitializeApp.IsAdPurchased() || !EUGeneralClass.isOnline(activity)) {
            HideAdLayout(ad_layout);
            return;
        }
        AdView ad_view = new AdView(activity);
        ad_view.setAdUnitId(EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
        // Existing children are removed first, so repeated calls leave only one banner.
        ad_layout.removeAllViews();
        ad_layout.addView(ad_view);
        ad_layout.setVisibility(View.VISIBLE);
    }

    public static void HideAdLayout(RelativeLayout ad_layout) {
        ad_layout.removeAllViews();
        ad_layout.setVisibility(View.GONE);
    }
}
