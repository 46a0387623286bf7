package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

/* Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served here).
 * Creates a SimpleExoPlayer; the track selector is not needed, MediaPlayer picks the tracks. */
public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}
