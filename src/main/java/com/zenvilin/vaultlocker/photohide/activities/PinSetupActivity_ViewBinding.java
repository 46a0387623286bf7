/*
 * Wires the five views PinSetupActivity uses (PIN pad, permission button, typed-digit label,
 * prompt text and indicator dots) to their layout ids, and nulls them all on unbind. The
 * one-argument constructor looks them up from the activity window's decor view, so the content
 * view has to be set before binding.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockView;
import com.zenvilin.vaultlocker.photohide.R;

public class PinSetupActivity_ViewBinding implements Unbinder {
    private PinSetupActivity target;

    public PinSetupActivity_ViewBinding(PinSetupActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PinSetupActivity_ViewBinding(PinSetupActivity target, View source) {
        this.target = target;

        // Each lookup fails, naming the field, if its id is absent from the layout or the view
        // found there is of another type.
        target.pinLockView = Utils.findRequiredViewAsType(source, R.id.setup_pin_lock_view, "field 'pinLockView'", PinLockView.class);
        target.btnReqPermission = Utils.findRequiredViewAsType(source, R.id.btn_req_permission, "field 'btnReqPermission'", Button.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.setup_indicator, "field 'indicator'", TextView.class);
        target.oldNewPin = Utils.findRequiredViewAsType(source, R.id.txtoldnewpin, "field 'oldNewPin'", TextView.class);
        target.mIndicatorDots = Utils.findRequiredViewAsType(source, R.id.indicator_dots, "field 'mIndicatorDots'", IndicatorDots.class);
    }

    @Override
    public void unbind() {
        PinSetupActivity target = this.target;
        // A second unbind throws, since the target has already been released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pinLockView = null;
        target.btnReqPermission = null;
        target.indicator = null;
        target.oldNewPin = null;
        target.mIndicatorDots = null;
    }
}
