/*
 * Application class that keeps itself in a static field and starts FastSave, so the static
 * purchase and installer checks work only after its onCreate has run.
 */
package com.king.wifiqrcodescanner.dp;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

public class FireBaseInitializeApp extends Application {

    public static FireBaseInitializeApp app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        FastSave.init(getApplicationContext());
    }

    public static boolean IsAdPurchased() {
        return FastSave.getInstance().getBoolean("REMOVE_ADS", false);
    }

    public static boolean IsGooglePlayUser() {
        // A null installer name gives false.
        return "com.android.vending".equals(app.getPackageManager().getInstallerPackageName(app.getPackageName()));
    }
}
