/*
 * Attaches videoPlayerAcitivty's recycler, fullscreen icon and toolbar fields to views under a
 * root view. It also wires taps on the fullscreen button and on the player frame to fullscreen and
 * videoframelay. If an id is absent from the layout, its lookup fails with an exception that names
 * the field or method.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvilin.vaultlocker.photohide.R;

/**
 * Binds the player screen's views and its two click handlers. fullscreenButtonClick and
 * videoPlayerFrameClick are kept only so unbind can detach those listeners.
 */
public class videoPlayerAcitivty_ViewBinding implements Unbinder {
  private videoPlayerAcitivty target;

  private View fullscreenButtonClick;

  private View videoPlayerFrameClick;

  public videoPlayerAcitivty_ViewBinding(videoPlayerAcitivty target) {
    // Passing only the activity searches under its window's decor view, which holds the whole
    // content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public videoPlayerAcitivty_ViewBinding(final videoPlayerAcitivty target, View source) {
    this.target = target;

    View view;
    target.video_recycler = Utils.findRequiredViewAsType(source, R.id.video_recycler, "field 'video_recycler'", RecyclerView.class);
    target.fullscreenIcon = Utils.findRequiredViewAsType(source, R.id.exo_fullscreen_icon, "field 'fullscreenIcon'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.videoPlayer_toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.exo_fullscreen_button, "method 'fullscreen'");
    fullscreenButtonClick = view;
    // A debouncing listener collapses rapid repeat taps, so one burst of taps does not enter and
    // then leave fullscreen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fullscreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.videoPlayer_frame, "method 'videoframelay'");
    videoPlayerFrameClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoframelay();
      }
    });
  }

  @Override
  public void unbind() {
    videoPlayerAcitivty target = this.target;
    // Calling unbind twice throws. After the first call the activity's bound fields are null, so
    // no code that uses them may run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.video_recycler = null;
    target.fullscreenIcon = null;
    target.toolbar = null;

    // Listeners are cleared through the saved views because the activity keeps no field for either
    // clickable view.
    fullscreenButtonClick.setOnClickListener(null);
    fullscreenButtonClick = null;
    videoPlayerFrameClick.setOnClickListener(null);
    videoPlayerFrameClick = null;
  }
}
