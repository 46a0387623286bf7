package com.google.android.exoplayer2.trackselection;

/* Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served here).
 * Type only: android.media.MediaPlayer picks the tracks, so the factory is not consulted. */
public class DefaultTrackSelector extends TrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }
}
