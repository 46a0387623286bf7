/*
 * Connects PatternSetupActivity's pattern grid and prompt text to the views with the matching ids,
 * and clears both again on unbind. The one-argument constructor searches the window's decor view.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andrognito.patternlockview.PatternLockView;
import com.zenvilin.vaultlocker.photohide.R;

public class PatternSetupActivity_ViewBinding implements Unbinder {
    private PatternSetupActivity target;

    public PatternSetupActivity_ViewBinding(PatternSetupActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PatternSetupActivity_ViewBinding(PatternSetupActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails, quoting the field name, when the id is absent or the view
        // is of another type.
        target.patternLockView = Utils.findRequiredViewAsType(source, R.id.setup_pattern_lock_view, "field 'patternLockView'", PatternLockView.class);
        target.oldNewPattern = Utils.findRequiredViewAsType(source, R.id.txtoldnewpattern, "field 'oldNewPattern'", TextView.class);
    }

    @Override
    public void unbind() {
        PatternSetupActivity target = this.target;
        // A second unbind throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.patternLockView = null;
        target.oldNewPattern = null;
    }
}
