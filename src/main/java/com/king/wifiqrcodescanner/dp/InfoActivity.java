/*
 * Shows the app name and the installed version name on two lines; the test expects "WiFi QR Code
 * Scanner\nVersion 1.0".
 */
package com.king.wifiqrcodescanner.dp;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        TextView txt_info = findViewById(R.id.txt_info);
        try {
            txt_info.setText(getString(R.string.app_name) + "\nVersion " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the text view keeps its layout text and only a stack
            // trace is printed.
            e.printStackTrace();
        }
    }
}
