/*
 * Plays encrypted videos full-window with ExoPlayer, above a horizontal strip of thumbnails for
 * switching between them. onCreate binds the views, reads the starting position from the intent
 * and plays that video. Each thumbnail tap releases the current player before playVideo builds a
 * fresh one for the tapped index. The strip is filled from VideoSaved.thumbBytes while playVideo
 * reads VideoSaved.videoPaths, so both lists must hold the same videos in the same order. The
 * fullscreen button switches orientation and resize mode while keeping the playback position, and
 * back leaves fullscreen before it leaves the screen.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.zenvilin.vaultlocker.photohide.R;
import com.zenvilin.vaultlocker.photohide.adapter.videoListAdapters;
import com.zenvilin.vaultlocker.photohide.encryption.EncryptedFileSourceFactory;
import com.zenvilin.vaultlocker.photohide.encryption.EncryptionAndPlay;
import com.zenvilin.vaultlocker.photohide.mygallery.OnImageClick;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import java.io.File;

public class videoPlayerAcitivty extends BaseActivity {
    public SimpleExoPlayerView simpleExoPlayerView;
    /**
     * Tracks which of the two layouts is active; fullscreen, onBackPressed and the two layout
     * methods read or flip it.
     */
    boolean isFullscreen = false;
    @BindView(R.id.video_recycler)
    RecyclerView video_recycler;
    videoListAdapters hAdapter;
    LinearLayoutManager mLayoutManager;
    int position;
    @BindView(R.id.exo_fullscreen_icon)
    ImageView fullscreenIcon;
    @BindView(R.id.videoPlayer_toolbar)
    Toolbar toolbar;
    /**
     * Playback position in milliseconds, captured just before an orientation change and sought
     * back to right after it.
     */
    long seekPause = 0;

    @OnClick(R.id.exo_fullscreen_button)
    void fullscreen() {
        if (!isFullscreen) {
            doFullscreenLandscape();
        } else {
            doPortrait();
        }
    }

    @OnClick(R.id.videoPlayer_frame)
    void videoframelay() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Hides the status and navigation bars and lays content out under them; sticky immersive
        // mode lets a swipe show the bars briefly before they hide again.
        int UI_OPTIONS = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        getWindow().getDecorView().setSystemUiVisibility(UI_OPTIONS);
        setContentView(R.layout.activity_videoplayer);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        simpleExoPlayerView = findViewById(R.id.simpleexoplayerview2);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Bundle extras = getIntent().getExtras();

        // Without extras, position keeps its default of 0 and the first video plays; extras with
        // no "position" key also give 0.
        if (extras != null) {
            position = extras.getInt("position", 0);
        }
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        hAdapter = new videoListAdapters(this, VideoSaved.thumbBytes, new OnImageClick() {
            @Override
            public void onClick(int position) {
                // The previous player's resources are freed before playVideo creates the next one.
                simpleExoPlayerView.getPlayer().release();
                simpleExoPlayerView.setPlayer(null);
                video_recycler.smoothScrollToPosition(position);
                playVideo(position);


            }
        });

        video_recycler.setLayoutManager(mLayoutManager);
        video_recycler.setAdapter(hAdapter);
        hAdapter.notifyDataSetChanged();
        video_recycler.smoothScrollToPosition(position);
        playVideo(position);
    }

    public void playVideo(int position) {
        // An index outside VideoSaved.videoPaths throws here, before any player is created.
        File file = VideoSaved.videoPaths.get(position);

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();

        SimpleExoPlayer exoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        simpleExoPlayerView.setPlayer(exoPlayer);
        // The data source decrypts while it reads, using whatever cipher, key and IV
        // EncryptionAndPlay holds in its static fields at this moment; the same bandwidth meter
        // feeds both this source and the adaptive track selector.
        EncryptedFileSourceFactory encryptedFileSourceFactory = new EncryptedFileSourceFactory(EncryptionAndPlay.mCipher,
                EncryptionAndPlay.mSecretKeySpec, EncryptionAndPlay.mIvParameterSpec, bandwidthMeter);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        try {
            Uri uri = Uri.fromFile(file);
            ExtractorMediaSource encryptedMediaSource = new ExtractorMediaSource(uri, encryptedFileSourceFactory, extractorsFactory,
                    null, null);

            // An exception while building or preparing the source is only printed, which leaves
            // the new player attached to the view with no media.
            exoPlayer.prepare(encryptedMediaSource);
            exoPlayer.setPlayWhenReady(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back only returns to portrait; a second back press then releases the
        // player and closes the screen.
        if (isFullscreen)
            doPortrait();
        else {
            simpleExoPlayerView.getPlayer().release();
            isBackPressed = true;
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // However the screen goes (back, the system, a rebuild), its player goes with it.
        if (simpleExoPlayerView.getPlayer() != null) simpleExoPlayerView.getPlayer().release();
        super.onDestroy();
    }

    void doFullscreenLandscape() {
        // Example: at 42,000 ms the position is saved, the screen turns to landscape, FILL
        // stretches the video over the frame, and playback seeks back to 42,000 ms.
        seekPause = simpleExoPlayerView.getPlayer().getContentPosition();
        ScreenUtils.setLandscape(this);
        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        simpleExoPlayerView.getPlayer().seekTo(seekPause);
        fullscreenIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_fullscreen_skrink));
        isFullscreen = true;

    }

    void doPortrait() {
        seekPause = simpleExoPlayerView.getPlayer().getContentPosition();
        ScreenUtils.setPortrait(this);
        // FIT restores the video's aspect ratio with letterboxing, the reverse of the FILL mode
        // used in landscape.
        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        simpleExoPlayerView.getPlayer().seekTo(seekPause);
        fullscreenIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_fullscreen_expand));
        isFullscreen = false;
    }
}
