/*
 * Connects SecurityQuestionActivity to its layout: it looks up the answer input, the skip label
 * and the save button, then routes save clicks to target.save(). The one-argument constructor
 * searches the window's decor view, and unbind undoes the work, which it can do only once. A
 * missing or wrongly typed view makes binding throw at once.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvilin.vaultlocker.photohide.R;

public class SecurityQuestionActivity_ViewBinding implements Unbinder {
    private SecurityQuestionActivity target;
    private View btnSave;

    public SecurityQuestionActivity_ViewBinding(SecurityQuestionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SecurityQuestionActivity_ViewBinding(final SecurityQuestionActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws, quoting "field 'answer'" in its message, when no view with this
        // id exists under source. The failure shows up at bind time, not as a later null.
        view = Utils.findRequiredView(source, R.id.answer, "field 'answer'");
        target.answer = Utils.castView(view, R.id.answer, "field 'answer'", EditText.class);
        view = Utils.findRequiredView(source, R.id.skip, "field 'skip'");
        target.skip = Utils.castView(view, R.id.skip, "field 'skip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'save'");
        // The button is kept in a field only so unbind can detach its click listener.
        btnSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.save();
            }
        });
    }

    @Override
    public void unbind() {
        SecurityQuestionActivity target = this.target;
        // target is cleared before the views are, so a second unbind hits this check instead of
        // dereferencing already-nulled fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.answer = null;
        target.skip = null;

        btnSave.setOnClickListener(null);
        btnSave = null;
    }
}
