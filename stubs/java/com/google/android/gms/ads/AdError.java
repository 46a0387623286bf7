package com.google.android.gms.ads;

/* Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served here). No ad service here:
 * why an ad could not be loaded or shown; nothing reads the code or message, so they are not kept. */
public class AdError {
    public AdError(int code, String message) {
    }
}
