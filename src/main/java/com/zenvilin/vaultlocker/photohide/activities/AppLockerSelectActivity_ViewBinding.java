/*
 * Fills AppLockerSelectActivity's @BindView fields by resource id and clears them again in unbind.
 * The one-argument constructor searches the window's decor view. Utils.findRequiredView throws if
 * an id is missing, so the layout must contain all five views. unbind clears the target reference
 * first, so a second call throws IllegalStateException.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;
import com.zenvilin.vaultlocker.photohide.R;

public class AppLockerSelectActivity_ViewBinding implements Unbinder {
  private AppLockerSelectActivity target;

  @UiThread
  public AppLockerSelectActivity_ViewBinding(AppLockerSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppLockerSelectActivity_ViewBinding(AppLockerSelectActivity target, View source) {
    this.target = target;

    target.image_recycler = Utils.findRequiredViewAsType(source, R.id.image_recycler, "field 'image_recycler'", DragSelectRecyclerView.class);
    target.convert = Utils.findRequiredViewAsType(source, R.id.convert, "field 'convert'", Button.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loading_layout, "field 'loadingView'");
    target.noPhotosFound = Utils.findRequiredView(source, R.id.noPhotosFound, "field 'noPhotosFound'");
    target.applock_switch = Utils.findRequiredViewAsType(source, R.id.applock_switch, "field 'applock_switch'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    AppLockerSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field means the activity no longer holds these views after unbinding.
    target.image_recycler = null;
    target.convert = null;
    target.loadingView = null;
    target.noPhotosFound = null;
    target.applock_switch = null;
  }
}
