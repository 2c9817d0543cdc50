// Stand-in for an ad service (Facebook Audience Network, not served here): no network, a plain test ad.
package com.facebook.ads;

public interface Ad {
}
