/*
 * Binds a MainActivity's lock-screen views to its fields with Butter Knife and sends taps on the
 * security_changer image to target.setChanger(). The constructor finds each view by id under the
 * source view and fails if a required view is missing or has the wrong type. It keeps the one
 * clickable view so that unbind can later detach its listener. unbind clears the activity's fields
 * and that listener, and it can run only once.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockView;
import com.zenvilin.vaultlocker.photohide.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View view7f0a02ab;

  /**
   * Searches the window's decor view, so the activity's content view must already be set when this
   * runs.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.mPinLockView = Utils.findRequiredViewAsType(source, R.id.pin_lock_view, "field 'mPinLockView'", PinLockView.class);
    target.mIndicatorDots = Utils.findRequiredViewAsType(source, R.id.indicator_dots, "field 'mIndicatorDots'", IndicatorDots.class);
    target.mPatternLockView = Utils.findRequiredViewAsType(source, R.id.pattern_lock_view, "field 'mPatternLockView'", PatternLockView.class);
    target.pinLayout = Utils.findRequiredView(source, R.id.PinLayout, "field 'pinLayout'");
    target.patternLayout = Utils.findRequiredView(source, R.id.PatternLayout, "field 'patternLayout'");
    // One lookup feeds both the changer field and the click handler. The view is cast to ImageView
    // for the field and kept in view7f0a02ab for unbind.
    view = Utils.findRequiredView(source, R.id.security_changer, "field 'changer' and method 'setChanger'");
    target.changer = Utils.castView(view, R.id.security_changer, "field 'changer'", ImageView.class);
    view7f0a02ab = view;
    // The debouncing listener filters out rapid repeat clicks, so one quick double tap does not
    // run setChanger twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setChanger();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // After the first call, target is null, so a second unbind throws here instead of clearing
    // things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPinLockView = null;
    target.mIndicatorDots = null;
    target.mPatternLockView = null;
    target.pinLayout = null;
    target.patternLayout = null;
    target.changer = null;

    // Dropping the listener releases the anonymous class, which holds a reference to the activity.
    view7f0a02ab.setOnClickListener(null);
    view7f0a02ab = null;
  }
}
