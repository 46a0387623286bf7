package com.google.android.exoplayer2;

/* Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served here).
 * Buffering is left to android.media.MediaPlayer, so this control holds no settings. */
public class DefaultLoadControl {
    public DefaultLoadControl() {
    }
}
