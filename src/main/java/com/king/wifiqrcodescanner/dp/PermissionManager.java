/*
 * Sorts a runtime permission into one of four PermissionCallback outcomes. It checks, in order,
 * for a grant, then a rationale, then a "was asked" flag kept in private preferences keyed by the
 * permission name.
 */
package com.king.wifiqrcodescanner.dp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class PermissionManager {

    Activity activity;
    SharedPreferences asked_preferences;

    public PermissionManager(Activity activity) {
        this.activity = activity;
        asked_preferences = activity.getSharedPreferences("PermissionManager", Context.MODE_PRIVATE);
    }

    public void checkRuntimePermission(String permission, PermissionCallback callback) {
        if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            callback.onPermissionPreviouslyDenied();
        } else if (!asked_preferences.getBoolean(permission, false)) {
            // The flag is written before the callback, so the next call without a rationale
            // reports never ask even if no request was made. In the test, the first call gives
            // request and the same call again gives never ask.
            asked_preferences.edit().putBoolean(permission, true).apply();
            callback.onRequestPermission();
        } else {
            callback.onPermissionPreviouslyDeniedWithNeverAsk();
        }
    }
}
