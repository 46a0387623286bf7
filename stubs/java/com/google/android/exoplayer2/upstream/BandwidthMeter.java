package com.google.android.exoplayer2.upstream;

/* Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served here).
 * Gives an estimate of the transfer rate in bits per second. */
public interface BandwidthMeter {
    long getBitrateEstimate();
}
