package com.google.android.gms.ads;

/* Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served here). No ad service here:
 * a request carries nothing, built by its Builder. */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
