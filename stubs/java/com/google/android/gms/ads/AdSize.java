package com.google.android.gms.ads;

/* Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served here). No ad service here:
 * a banner size; its width and height in dp are not kept, as no banner is ever drawn. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    public AdSize(int width, int height) {
    }
}
