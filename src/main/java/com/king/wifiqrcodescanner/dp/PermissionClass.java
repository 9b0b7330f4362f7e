/*
 * Static helpers for the storage write permission, all acting on one activity kept in a static
 * field. Constructing an instance sets that activity, so this must happen before any static method
 * is called; each new instance replaces it. Results of RequestPermissions arrive in that
 * activity's onRequestPermissionsResult with request code 111.
 */
package com.king.wifiqrcodescanner.dp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

public class PermissionClass {

    static final int STORAGE_REQUEST_CODE = 111;
    static final String STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    static Activity activity;

    public PermissionClass(Activity activity) {
        PermissionClass.activity = activity;
    }

    public static boolean HasPermission() {
        // Above API S_V2 (32) this returns true without checking, so no request is needed there.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2 || ActivityCompat.checkSelfPermission(activity, STORAGE_PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void RequestPermissions() {
        ActivityCompat.requestPermissions(activity, new String[]{STORAGE_PERMISSION}, STORAGE_REQUEST_CODE);
    }

    public static boolean checkRequestPermissionRationale() {
        // True when the user denied before without choosing never ask again.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSION);
    }

    public static void openSettingDialog() {
        new AlertDialog.Builder(activity).setTitle("Permission not enabled").setMessage("Please enable Storage permission in settings.")
                .setPositiveButton("OPEN SETTING", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details page in system settings, where the user can
                        // grant the permission by hand; CANCEL only closes the dialog.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton("CANCEL", null)
                .show();
    }
}
