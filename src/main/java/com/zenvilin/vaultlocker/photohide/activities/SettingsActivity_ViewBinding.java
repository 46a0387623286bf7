/*
 * Binds SettingsActivity's view fields and click handlers to the views under a source view, and
 * reverses that in unbind. The one-argument constructor uses the window's decor view as the
 * source. Each lookup throws when its id is missing or the view has another type, so a layout that
 * drops a bound id fails during binding. Five clickable views are kept in fields only so unbind
 * can later remove their listeners.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvilin.vaultlocker.photohide.R;
import com.zenvilin.vaultlocker.photohide.darkmodeswitch.DarkLightSwitch;
import com.suke.widget.SwitchButton;

public class SettingsActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared first in unbind; a null value means the bindings are
     * already gone.
     */
    private SettingsActivity target;

    private View changePatternView;
    private View privacyPolicyView;
    private View tutorialView;
    private View changePinView;
    private View changeQuesView;

    public SettingsActivity_ViewBinding(SettingsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
        this.target = target;

        View view;
        // The ids and field names here must match the @BindView declarations in SettingsActivity.
        // The quoted descriptions only appear in error messages.
        view = Utils.findRequiredView(source, R.id.use_fingerprint, "field 'use_fprint'");
        target.use_fprint = Utils.castView(view, R.id.use_fingerprint, "field 'use_fprint'", SwitchButton.class);
        view = Utils.findRequiredView(source, R.id.use_pattern, "field 'use_pattern'");
        target.use_pattern = Utils.castView(view, R.id.use_pattern, "field 'use_pattern'", SwitchButton.class);
        view = Utils.findRequiredView(source, R.id.pattern_visible, "field 'pattern_visible'");
        target.pattern_visible = Utils.castView(view, R.id.pattern_visible, "field 'pattern_visible'", SwitchButton.class);
        view = Utils.findRequiredView(source, R.id.use_pin, "field 'use_pin'");
        target.use_pin = Utils.castView(view, R.id.use_pin, "field 'use_pin'", SwitchButton.class);
        view = Utils.findRequiredView(source, R.id.use_alert, "field 'use_alert'");
        target.use_alert = Utils.castView(view, R.id.use_alert, "field 'use_alert'", SwitchButton.class);
        view = Utils.findRequiredView(source, R.id.use_stealth, "field 'use_stealth'");
        target.use_stealth = Utils.castView(view, R.id.use_stealth, "field 'use_stealth'", SwitchButton.class);
        view = Utils.findRequiredView(source, R.id.use_default_code, "field 'use_default_code'");
        target.use_default_code = Utils.castView(view, R.id.use_default_code, "field 'use_default_code'", SwitchButton.class);
        view = Utils.findRequiredView(source, R.id.use_pin_code, "field 'use_pin_code'");
        target.use_pin_code = Utils.castView(view, R.id.use_pin_code, "field 'use_pin_code'", SwitchButton.class);
        // The layout sections are declared as plain View, so they need no castView type check.
        view = Utils.findRequiredView(source, R.id.pattern_settings, "field 'pattern_settings'");
        target.pattern_settings = view;
        view = Utils.findRequiredView(source, R.id.pin_settings, "field 'pin_settings'");
        target.pin_settings = view;
        view = Utils.findRequiredView(source, R.id.stealth_settings, "field 'stealth_settings'");
        target.stealth_settings = view;
        view = Utils.findRequiredView(source, R.id.fr_lang, "field 'textView'");
        target.textView = Utils.castView(view, R.id.fr_lang, "field 'textView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.dayornight, "field 'dayNightSwitch'");
        target.dayNightSwitch = Utils.castView(view, R.id.dayornight, "field 'dayNightSwitch'", DarkLightSwitch.class);
        view = Utils.findRequiredView(source, R.id.settings_progress, "field 'progressBar'");
        target.progressBar = Utils.castView(view, R.id.settings_progress, "field 'progressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.use_fingerprint_layout, "field 'FprintLayout'");
        target.FprintLayout = view;
        view = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = Utils.castView(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.change_pattern, "method 'change_pattern'");
        changePatternView = view;
        // DebouncingOnClickListener ignores further clicks until its posted re-enable has run on
        // the main thread. A quick double tap therefore starts the setup screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.change_pattern();
            }
        });
        // The privacy link, tutorial, PIN, and security question rows below follow the same
        // pattern, each forwarding to the SettingsActivity method named in its description.
        view = Utils.findRequiredView(source, R.id.privacy_policy, "method 'privacy_policy'");
        privacyPolicyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.privacy_policy();
            }
        });
        view = Utils.findRequiredView(source, R.id.tutorial, "method 'tutorial'");
        tutorialView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tutorial();
            }
        });
        view = Utils.findRequiredView(source, R.id.change_pin, "method 'change_pin'");
        changePinView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.change_pin();
            }
        });
        view = Utils.findRequiredView(source, R.id.security_ques_settings, "method 'change_ques'");
        changeQuesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.change_ques();
            }
        });
    }

    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        // target is nulled before anything else, so a second call throws here instead of failing
        // on already-cleared view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the activity from holding references to its views after
        // unbinding.
        target.use_fprint = null;
        target.use_pattern = null;
        target.pattern_visible = null;
        target.use_pin = null;
        target.use_alert = null;
        target.use_stealth = null;
        target.use_default_code = null;
        target.use_pin_code = null;
        target.pattern_settings = null;
        target.pin_settings = null;
        target.stealth_settings = null;
        target.textView = null;
        target.dayNightSwitch = null;
        target.progressBar = null;
        target.FprintLayout = null;
        target.toolbar = null;

        // Removing the listeners drops the inner-class references back to target that each
        // clickable view was holding.
        changePatternView.setOnClickListener(null);
        changePatternView = null;
        privacyPolicyView.setOnClickListener(null);
        privacyPolicyView = null;
        tutorialView.setOnClickListener(null);
        tutorialView = null;
        changePinView.setOnClickListener(null);
        changePinView = null;
        changeQuesView.setOnClickListener(null);
        changeQuesView = null;
    }
}
