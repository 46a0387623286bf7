/*
 * Binds ForgotPinActivity's answer and question fields and makes the save button call save();
 * unbind reverses both.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvilin.vaultlocker.photohide.R;

public class ForgotPinActivity_ViewBinding implements Unbinder {
  private ForgotPinActivity target;

  private View view7f0a0092;

  public ForgotPinActivity_ViewBinding(ForgotPinActivity target) {
    // The single-argument form uses the decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPinActivity_ViewBinding(final ForgotPinActivity target, View source) {
    this.target = target;

    target.answer = Utils.findRequiredViewAsType(source, R.id.answer, "field 'answer'", EditText.class);
    target.question = Utils.findRequiredViewAsType(source, R.id.question, "field 'question'", TextView.class);
    // The save button is kept only in this binding, not on the activity, so its listener can be
    // removed in unbind.
    view7f0a0092 = Utils.findRequiredView(source, R.id.btn_save, "method 'save'");
    view7f0a0092.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
  }

  @Override
  public void unbind() {
    ForgotPinActivity target = this.target;
    // Unbinding twice throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.answer = null;
    target.question = null;

    view7f0a0092.setOnClickListener(null);
    view7f0a0092 = null;
  }
}
