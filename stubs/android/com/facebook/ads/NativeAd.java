// Stand-in for an ad service (Facebook Audience Network, not served here): no network, a plain test ad.
package com.facebook.ads;

import android.graphics.Color;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {

    public String getAdvertiserName() {
        return "Test advertiser";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public String getAdSocialContext() {
        return "Test ad";
    }

    public String getAdBodyText() {
        return "A plain test ad from the stand-in.";
    }

    public String getAdCallToAction() {
        return "Learn more";
    }

    public boolean hasCallToAction() {
        return true;
    }

    /** Fills the media views with a plain colour, so the slot shows. */
    public void registerViewForInteraction(NativeAdLayout layout, MediaView media, MediaView icon, List<View> clickable) {
        media.setBackgroundColor(Color.rgb(255, 224, 130));
        icon.setBackgroundColor(Color.rgb(255, 160, 0));
    }
}
