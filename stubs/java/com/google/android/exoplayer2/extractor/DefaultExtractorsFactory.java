package com.google.android.exoplayer2.extractor;

/* Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served here).
 * Container parsing is done by android.media.MediaPlayer, which reads every format this stands for. */
public class DefaultExtractorsFactory implements ExtractorsFactory {
    public DefaultExtractorsFactory() {
    }
}
