package com.google.android.gms.ads;

/* Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served here). No ad service here:
 * banner events; AdView only ever calls onAdFailedToLoad. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
