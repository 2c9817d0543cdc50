// Stand-in for an ad service (Facebook Audience Network, not served here): no network, a plain test ad.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** A banner: a plain placeholder 50dp high that shows its test ad once loaded. */
public class AdView extends TextView implements Ad {

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        setHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        setGravity(Gravity.CENTER);
    }

    public void loadAd() {
        post(() -> {
            setBackgroundColor(Color.rgb(255, 224, 130));
            setTextColor(Color.BLACK);
            setText("Test banner ad");
        });
    }
}
