/*
 * Construction fills the view fields of ImagesSaved and routes taps on both the empty-state view
 * and the Import button to importPhotos; unbind undoes all of it and may run only once.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;
import com.zenvilin.vaultlocker.photohide.R;

/**
 * Binds the views of ImagesSaved by id and keeps the two click targets, so unbind can detach their
 * listeners later.
 */
public class ImagesSaved_ViewBinding implements Unbinder {
  private ImagesSaved target;

  private View view7f0a0236;

  private View view7f0a0362;

  public ImagesSaved_ViewBinding(ImagesSaved target) {
    // The search covers the whole window's decor view, so this form needs the activity's content
    // view set first.
    this(target, target.getWindow().getDecorView());
  }

  public ImagesSaved_ViewBinding(final ImagesSaved target, View source) {
    this.target = target;

    View view;
    // A missing id throws at once, and the message names the field that needed it.
    target.image_recycler = Utils.findRequiredViewAsType(source, R.id.image_recycler, "field 'image_recycler'", DragSelectRecyclerView.class);
    target.convert = Utils.findRequiredViewAsType(source, R.id.convert, "field 'convert'", Button.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loading_layout, "field 'loadingView'");
    view = Utils.findRequiredView(source, R.id.noPhotosFound, "field 'noPhotosFound' and method 'importPhotos'");
    target.noPhotosFound = view;
    view7f0a0236 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.importPhotos();
      }
    });
    // ImagesSaved's @OnClick(R.id.fab): the Import button calls importPhotos as well.
    view = Utils.findRequiredView(source, R.id.fab, "method 'importPhotos'");
    view7f0a0362 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.importPhotos();
      }
    });
  }

  @Override
  public void unbind() {
    ImagesSaved target = this.target;
    // The target is nulled on the first unbind, so a second call throws rather than passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image_recycler = null;
    target.convert = null;
    target.loadingView = null;
    target.noPhotosFound = null;

    // Each listener captures target, so clearing it stops the view from holding on to the
    // activity.
    view7f0a0236.setOnClickListener(null);
    view7f0a0236 = null;
    view7f0a0362.setOnClickListener(null);
    view7f0a0362 = null;
  }
}
