package com.google.android.exoplayer2.upstream;

/* Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served here).
 * Type only: android.media.MediaPlayer picks the tracks, so no estimate of the transfer rate is asked for. */
public interface BandwidthMeter {
}
