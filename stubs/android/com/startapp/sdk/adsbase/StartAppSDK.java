// Stand-in for an ad service (StartApp, not served here): no network, plain test ads.
package com.startapp.sdk.adsbase;

public class StartAppSDK {

    public static void setTestAdsEnabled(boolean enabled) {
    }
}
