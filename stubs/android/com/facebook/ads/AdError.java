// Stand-in for an ad service (Facebook Audience Network, not served here): no network, a plain test ad.
package com.facebook.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
