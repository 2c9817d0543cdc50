// Stand-in for an ad service (StartApp, not served here): an interstitial is a plain toast.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.widget.Toast;

public class StartAppAd {

    public static void showAd(Context context) {
        Toast.makeText(context, "StartApp test ad", Toast.LENGTH_SHORT).show();
    }
}
