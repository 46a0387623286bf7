/*
 * Assigns the move and delete icons of myGalleryActivity from its view tree and clears them again
 * on unbind.
 */
package com.zenvilin.vaultlocker.photohide.mygallery;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvilin.vaultlocker.photohide.R;

public class myGalleryActivity_ViewBinding implements Unbinder {
  private myGalleryActivity target;

  @UiThread
  public myGalleryActivity_ViewBinding(myGalleryActivity target) {
    // With no view given, lookups run in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public myGalleryActivity_ViewBinding(myGalleryActivity target, View source) {
    this.target = target;

    // A required lookup fails with an exception naming the field when the id is missing or is not
    // an ImageView.
    target.moveGallery = Utils.findRequiredViewAsType(source, R.id.moveToGallery, "field 'moveGallery'", ImageView.class);
    target.delphoto = Utils.findRequiredViewAsType(source, R.id.deletePhoto, "field 'delphoto'", ImageView.class);
  }

  @Override
  public void unbind() {
    myGalleryActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moveGallery = null;
    target.delphoto = null;
  }
}
