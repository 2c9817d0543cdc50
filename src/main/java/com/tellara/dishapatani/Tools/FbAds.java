/*
 * Creates a 50 dp banner ad view and adds it to the given container before starting its load.
 */
package com.tellara.dishapatani.Tools;

import android.content.Context;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * Loads a banner ad into the given container.
 */
public class FbAds {

    public static void LoadBanner(Context context, LinearLayout container) {
        AdView adView = new AdView(context, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        container.addView(adView);
        adView.loadAd();
    }
}
