/*
 * Fills AudioSaved's view fields by id and wires a tap on the noPhotosFound view to
 * target.importPhotos through a DebouncingOnClickListener, which ButterKnife uses to drop repeated
 * clicks that arrive in quick succession. view7f0a0236 keeps that clicked view so unbind can
 * detach its listener. Like the other bindings, a missing id throws while binding, and a second
 * unbind throws IllegalStateException.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;
import com.zenvilin.vaultlocker.photohide.R;

public class AudioSaved_ViewBinding implements Unbinder {
  private AudioSaved target;

  private View view7f0a0236;

  @UiThread
  public AudioSaved_ViewBinding(AudioSaved target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioSaved_ViewBinding(final AudioSaved target, View source) {
    this.target = target;

    View view;
    target.image_recycler = Utils.findRequiredViewAsType(source, R.id.image_recycler, "field 'image_recycler'", DragSelectRecyclerView.class);
    target.convert = Utils.findRequiredViewAsType(source, R.id.convert, "field 'convert'", Button.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loading_layout, "field 'loadingView'");
    // The same view serves as both the noPhotosFound field and the click source for importPhotos.
    view = Utils.findRequiredView(source, R.id.noPhotosFound, "field 'noPhotosFound' and method 'importPhotos'");
    target.noPhotosFound = view;
    view7f0a0236 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.importPhotos();
      }
    });
  }

  @Override
  public void unbind() {
    AudioSaved target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image_recycler = null;
    target.convert = null;
    target.loadingView = null;
    target.noPhotosFound = null;

    // The anonymous listener holds target, so it is removed to stop the view from keeping the
    // activity reachable after unbind.
    view7f0a0236.setOnClickListener(null);
    view7f0a0236 = null;
  }
}
