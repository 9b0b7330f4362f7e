/*
 * Hosts the history screen by adding a VideoWork fragment to frame_work. It also wires the
 * delete-all icon, which clears the history only while AppHelper.list_zero is false.
 */
package com.king.wifiqrcodescanner.dp;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class MyWorkActivity extends AppCompatActivity {

    /**
     * Static, so it can be reached without the activity instance.
     */
    public static ImageView delete_all_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);
        delete_all_img = findViewById(R.id.delete_all_img);

        delete_all_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppHelper.list_zero) {
                    VideoWork.db.deleteAll();
                    VideoWork.reset_list();
                }
            }
        });
        // This runs only on first creation; after recreation the fragment manager restores the
        // fragment, and adding another would show two.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.frame_work, new VideoWork()).commit();
    }
}
