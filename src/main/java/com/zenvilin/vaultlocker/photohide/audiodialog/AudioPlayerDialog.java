/*
 * A dialog that plays one audio file with MediaPlayer. The constructor prepares the player
 * synchronously, and onCreate wires the buttons and starts playback. A main-thread Runnable
 * refreshes the elapsed time every half second while playing. If preparing fails, the player stays
 * null, a toast is shown, and every control does nothing. Stop rewinds to the start, while
 * dismissing releases the player.
 */
package com.zenvilin.vaultlocker.photohide.audiodialog;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.zenvilin.vaultlocker.photohide.R;

/**
 * Plays one audio file with play/pause/resume, stop and cancel, showing the elapsed and total
 * time. Dismissing it stops and releases the player.
 */
public class AudioPlayerDialog extends AppCompatDialog {

    private final String title;
    private MediaPlayer player;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Button playButton;
    private TextView timerStartView;
    /**
     * Reschedules itself only while the player is playing, so a pause, a stop or the end of the
     * track ends the ticks after one last update.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                timerStartView.setText(format(player.getCurrentPosition()));
                if (player.isPlaying()) handler.postDelayed(this, 500);
            }
        }
    };

    public AudioPlayerDialog(Context context, String path, String title) {
        super(context);
        this.title = title;
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // prepare() blocks the calling thread until the file is ready to play.
            player.prepare();
        } catch (Exception e) {
            // The failed player is released and set to null, and every later use checks for null
            // before touching it.
            player.release();
            player = null;
            Toast.makeText(context, R.string.err_playing, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before setContentView, so this comes first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_playback_dialog);
        ((TextView) findViewById(R.id.title)).setText(title);
        timerStartView = findViewById(R.id.timerStartView);
        playButton = findViewById(R.id.playButton);
        timerStartView.setText(format(0));
        ((TextView) findViewById(R.id.timerEndView)).setText(format(player != null ? player.getDuration() : 0));

        playButton.setOnClickListener(v -> {
            if (player == null) return;
            if (player.isPlaying()) {
                player.pause();
                playButton.setText(R.string.au_resume);
            } else {
                play();
            }
        });
        findViewById(R.id.stopButton).setOnClickListener(v -> stop());
        findViewById(R.id.cancelButton).setOnClickListener(v -> dismiss());
        if (player != null) {
            // At the end of the track, stop() rewinds to zero and resets the button, so pressing
            // Play starts again from the beginning.
            player.setOnCompletionListener(mp -> stop());
            play();
        }
    }

    private void play() {
        player.start();
        playButton.setText(R.string.au_pause);
        handler.post(ticker);
    }

    private void stop() {
        if (player == null) return;
        // Pausing and seeking to zero, rather than calling MediaPlayer.stop(), keeps the player
        // prepared, so start() works again without another prepare().
        player.pause();
        player.seekTo(0);
        handler.removeCallbacks(ticker);
        timerStartView.setText(format(0));
        playButton.setText(R.string.au_play);
    }

    private String format(int millis) {
        int seconds = millis / 1000;
        // For example, 125000 ms gives 125 seconds, so 2 minutes and 5 seconds are passed to
        // timer_format.
        return getContext().getString(R.string.timer_format, seconds / 60, seconds % 60);
    }

    @Override
    public void dismiss() {
        // The ticker is removed before release, so it cannot run against a released player.
        handler.removeCallbacks(ticker);
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        super.dismiss();
    }
}
