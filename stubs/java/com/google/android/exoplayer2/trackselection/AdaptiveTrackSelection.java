package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

/* Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served here).
 * Type only: android.media.MediaPlayer picks the tracks, so the bandwidth meter is not consulted. */
public final class AdaptiveTrackSelection {
    private AdaptiveTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
