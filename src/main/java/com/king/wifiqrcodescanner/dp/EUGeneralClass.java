/*
 * Two static helpers: a connectivity check and a custom exit confirmation dialog. AdNetworkClass
 * uses isOnline to decide whether to show the banner. ExitDialog finishes the given activity only
 * when its Yes button is pressed.
 */
package com.king.wifiqrcodescanner.dp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class EUGeneralClass {

    public static boolean isOnline(Context context) {
        NetworkInfo network_info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which gives false here.
        return network_info != null && network_info.isConnected();
    }

    public static void ExitDialog(Context context, final Activity activity) {
        // Reuses the dialog_rate layout and overwrites its header, message and button texts, so
        // that layout must hold all four of these view ids.
        final Dialog exit_dialog = new Dialog(context, R.style.TransparentBackground);
        exit_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exit_dialog.setContentView(R.layout.dialog_rate);

        Button exit_Yes = exit_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button exit_No = exit_dialog.findViewById(R.id.dialog_conform_btn_no);
        ((TextView) exit_dialog.findViewById(R.id.dialog_conform_txt_header)).setText("Exit");
        ((TextView) exit_dialog.findViewById(R.id.dialog_conform_txt_message)).setText("Are you sure you want to exit?");
        exit_Yes.setText("Yes");
        exit_No.setText("No");

        exit_Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit_dialog.dismiss();
                // Only the activity argument is finished, after the dialog has been dismissed; No
                // just dismisses.
                activity.finish();
            }
        });
        exit_No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit_dialog.dismiss();
            }
        });
        exit_dialog.show();
    }
}
