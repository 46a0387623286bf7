/*
 * Binds AppLockerActivity's view fields, and the security_changer click, to views found by id
 * under a root view, and undoes all of it in unbind. Each lookup throws if its id is missing or
 * the view has the wrong type, so the layout must contain every bound id. The changer view is kept
 * in its own field so unbind can detach its listener after the activity field is cleared.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockView;
import com.zenvilin.vaultlocker.photohide.R;

public class AppLockerActivity_ViewBinding implements Unbinder {
  private AppLockerActivity target;

  private View changerView;

  @UiThread
  public AppLockerActivity_ViewBinding(AppLockerActivity target) {
    // The window's decor view is the root, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppLockerActivity_ViewBinding(final AppLockerActivity target, View source) {
    this.target = target;

    View view;
    target.mPinLockView = Utils.findRequiredViewAsType(source, R.id.pin_lock_view, "field 'mPinLockView'", PinLockView.class);
    target.mIndicatorDots = Utils.findRequiredViewAsType(source, R.id.indicator_dots, "field 'mIndicatorDots'", IndicatorDots.class);
    target.mPatternLockView = Utils.findRequiredViewAsType(source, R.id.pattern_lock_view, "field 'mPatternLockView'", PatternLockView.class);
    target.fingerprintImage = Utils.findRequiredViewAsType(source, R.id.fingerprint_image, "field 'fingerprintImage'", ImageView.class);
    target.pinLayout = Utils.findRequiredView(source, R.id.PinLayout, "field 'pinLayout'");
    target.patternLayout = Utils.findRequiredView(source, R.id.PatternLayout, "field 'patternLayout'");
    view = Utils.findRequiredView(source, R.id.security_changer, "field 'changer' and method 'setChanger'");
    target.changer = Utils.castView(view, R.id.security_changer, "field 'changer'", ImageView.class);
    changerView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a double tap does not run setChanger twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setChanger();
      }
    });
    target.app_logo = Utils.findRequiredViewAsType(source, R.id.app_logo, "field 'app_logo'", ImageView.class);
    target.app_name = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'app_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppLockerActivity target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPinLockView = null;
    target.mIndicatorDots = null;
    target.mPatternLockView = null;
    target.fingerprintImage = null;
    target.pinLayout = null;
    target.patternLayout = null;
    target.changer = null;
    target.app_logo = null;
    target.app_name = null;

    changerView.setOnClickListener(null);
    changerView = null;
  }
}
