/*
 * Builds a new android.media.MediaPlayer on each prepare(), releasing the old one first. So unlike
 * ExoPlayer, where a released player must not be used again, this one can be prepared again after
 * release().
 */
package com.google.android.exoplayer2;

import android.media.MediaDataSource;
import android.media.MediaPlayer;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;

/* Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served here).
 * Plays an ExtractorMediaSource with android.media.MediaPlayer; positions are in milliseconds. */
public class SimpleExoPlayer {
    private MediaPlayer mediaPlayer;
    private MediaDataSource mediaData;
    private boolean prepared;
    private boolean playWhenReady;
    private long positionMs;

    SimpleExoPlayer() {
    }

    public void prepare(MediaSource mediaSource) {
        release();
        mediaData = ((ExtractorMediaSource) mediaSource).createMediaDataSource();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (positionMs > 0) mp.seekTo((int) positionMs);
                if (playWhenReady) mp.start();
            }
        });
        mediaPlayer.setDataSource(mediaData);
        mediaPlayer.prepareAsync();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (!prepared) return;
        if (playWhenReady) mediaPlayer.start();
        else if (mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    public long getContentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : positionMs;
    }

    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
        if (prepared) mediaPlayer.seekTo((int) positionMs);
    }

    public void release() {
        prepared = false;
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        try {
            if (mediaData != null) mediaData.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaData = null;
    }
}
