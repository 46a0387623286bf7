package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/* Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served here).
 * A FrameLayout that holds the current player. The picture is the device's part: the stand-in
 * player plays through android.media.MediaPlayer without a Surface, so the resize mode is ignored. */
public class SimpleExoPlayerView extends FrameLayout {
    private SimpleExoPlayer player;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    public void setResizeMode(int resizeMode) {
    }
}
