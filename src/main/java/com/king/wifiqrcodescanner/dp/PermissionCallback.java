/*
 * The four outcomes that PermissionManager.checkRuntimePermission reports, exactly one per call.
 */
package com.king.wifiqrcodescanner.dp;

public interface PermissionCallback {

    void onPermissionGranted();

    void onPermissionPreviouslyDenied();

    void onPermissionPreviouslyDeniedWithNeverAsk();

    void onRequestPermission();
}
