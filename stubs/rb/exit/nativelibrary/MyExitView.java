// Stand-in for the exit-screen library (not served): a plain exit screen whose confirm finishes the activity.
package rb.exit.nativelibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class MyExitView {

    private static Activity activity;

    public static void init(Activity activity) {
        MyExitView.activity = activity;
    }

    public static void OpenExitScreen(boolean is_purchased, boolean show_ad, String ad_id) {
        new AlertDialog.Builder(activity).setTitle("Exit").setMessage("Do you want to exit?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
