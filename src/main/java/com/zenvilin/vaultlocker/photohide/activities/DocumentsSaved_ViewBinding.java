/*
 * Binds DocumentsSaved's recycler, convert button, loading view and empty-state view from a view
 * tree, and makes the empty-state view call importPhotos when clicked; unbind clears them again.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;
import com.zenvilin.vaultlocker.photohide.R;

public class DocumentsSaved_ViewBinding implements Unbinder {
  private DocumentsSaved target;

  private View view7f0a0236;

  public DocumentsSaved_ViewBinding(DocumentsSaved target) {
    // With no explicit root, views are looked up from the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public DocumentsSaved_ViewBinding(final DocumentsSaved target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view has another type, with the
    // quoted description in the message.
    target.image_recycler = Utils.findRequiredViewAsType(source, R.id.image_recycler, "field 'image_recycler'", DragSelectRecyclerView.class);
    target.convert = Utils.findRequiredViewAsType(source, R.id.convert, "field 'convert'", Button.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loading_layout, "field 'loadingView'");
    view7f0a0236 = Utils.findRequiredView(source, R.id.noPhotosFound, "field 'noPhotosFound' and method 'importPhotos'");
    target.noPhotosFound = view7f0a0236;
    // The debouncing listener drops a click that arrives before the previous one has been handled.
    view7f0a0236.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.importPhotos();
      }
    });
  }

  @Override
  public void unbind() {
    DocumentsSaved target = this.target;
    // A second unbind call throws, since the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image_recycler = null;
    target.convert = null;
    target.loadingView = null;
    target.noPhotosFound = null;

    // The listener is removed too, so the view no longer holds the old target through it.
    view7f0a0236.setOnClickListener(null);
    view7f0a0236 = null;
  }
}
