// Stand-in for the AdMob banner view (no ad SDK here): a plain banner that shows its ad unit.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void setAdUnitId(String ad_unit_id) {
        setText("Ad: " + ad_unit_id);
    }
}
