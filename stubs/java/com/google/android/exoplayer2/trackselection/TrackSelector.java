package com.google.android.exoplayer2.trackselection;

/* Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served here). Type only. */
public abstract class TrackSelector {
}
