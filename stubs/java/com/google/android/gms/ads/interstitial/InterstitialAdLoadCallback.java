package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/* Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served here). No ad service here:
 * the outcome of InterstitialAd.load; only onAdFailedToLoad is ever called. */
public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
