package com.google.android.gms.ads.initialization;

/* Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served here). No ad service here:
 * the result of MobileAds.initialize; there are no ad adapters to report on. */
public class InitializationStatus {
    public InitializationStatus() {
    }
}
