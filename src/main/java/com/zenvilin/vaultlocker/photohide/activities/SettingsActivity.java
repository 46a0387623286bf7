/*
 * A settings screen that shows boolean flags from a SmallDB store as switches and writes each
 * toggle back under its own key. onCreate applies the theme chosen by DarkModeUtils, inflates and
 * binds the layout, and fills the switches through updateSettings. Only after that does it attach
 * the change listeners, so restoring saved state neither writes it back nor opens setup screens.
 * Some toggles also show or hide a section, the pattern toggle may open pattern setup, and the
 * alerts toggle asks for permissions first. The day/night switch recreates the activity when its
 * animation ends.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zenvilin.vaultlocker.photohide.R;
import com.zenvilin.vaultlocker.photohide.darkmodeswitch.DarkLightSwitch;
import com.zenvilin.vaultlocker.photohide.darkmodeswitch.DarkLightSwitchAnimListener;
import com.zenvilin.vaultlocker.photohide.darkmodeswitch.DarkLightSwitchListener;
import com.zenvilin.vaultlocker.photohide.darkmodeswitch.DarkModeUtils;
import com.zenvilin.vaultlocker.photohide.fingerprint.BiometricUtils;
import com.zenvilin.vaultlocker.photohide.utils.SmallDB;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.suke.widget.SwitchButton;

import java.util.List;
import java.util.Locale;

public class SettingsActivity extends BaseActivity {
    /**
     * Created at the start of onCreate and read again by updateSettings and setToolbar, so both of
     * those must run after it is assigned.
     */
    DarkModeUtils nightModeUtils;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.use_fingerprint)
    SwitchButton use_fprint;
    @BindView(R.id.use_pattern)
    SwitchButton use_pattern;
    @BindView(R.id.pattern_visible)
    SwitchButton pattern_visible;
    @BindView(R.id.use_pin)
    SwitchButton use_pin;
    @BindView(R.id.use_alert)
    SwitchButton use_alert;
    @BindView(R.id.use_stealth)
    SwitchButton use_stealth;
    @BindView(R.id.use_default_code)
    SwitchButton use_default_code;
    @BindView(R.id.use_pin_code)
    SwitchButton use_pin_code;
    @BindView(R.id.pattern_settings)
    View pattern_settings;
    @BindView(R.id.pin_settings)
    View pin_settings;
    @BindView(R.id.stealth_settings)
    View stealth_settings;
    @BindView(R.id.fr_lang)
    TextView textView;
    @BindView(R.id.dayornight)
    DarkLightSwitch dayNightSwitch;
    @BindView(R.id.settings_progress)
    ProgressBar progressBar;
    /**
     * Row around the fingerprint switch; updateSettings dims it when the device reports no
     * biometric hardware.
     */
    @BindView(R.id.use_fingerprint_layout)
    View FprintLayout;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The anonymous listeners below capture this local, so all of them write through the same
        // store instance.
        SmallDB tinyDB = new SmallDB(SettingsActivity.this);
        nightModeUtils = new DarkModeUtils(this);
        // The theme is set before setContentView so the layout inflates with the night or light
        // style attributes.
        if (nightModeUtils.isNightModeEnabled()) {
            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Night);
        } else {
            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Light);
        }
        setContentView(R.layout.activity_settings);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Runs before any setOnCheckedChangeListener call below. The setChecked calls it makes
        // therefore reach no listener, and no key is rewritten just by opening the screen.
        updateSettings();
        setToolbar();

        // DARK_THEME is saved as soon as the switch flips. The DarkModeUtils flag and the theme
        // change wait for onAnimEnd. Each flip replaces the previous animation listener, so only
        // the direction of the last flip is applied.
        dayNightSwitch.setListener(new DarkLightSwitchListener() {
            @Override
            public void onSwitch(boolean isChecked) {
                if (isChecked) {
                    tinyDB.putBoolean("DARK_THEME", true);
                    dayNightSwitch.setAnimListener(new DarkLightSwitchAnimListener() {
                        @Override
                        public void onAnimStart() {

                        }

                        @Override
                        public void onAnimValueChanged(float value) {

                        }

                        @Override
                        public void onAnimEnd() {
                            nightModeUtils.setIsNightModeEnabled(true);
                            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Night);
                            // recreate runs onCreate again, which reads the updated night-mode
                            // flag and picks the matching theme before inflating.
                            recreate();
                        }
                    });
                }
                if (!isChecked) {
                    tinyDB.putBoolean("DARK_THEME", false);

                    dayNightSwitch.setAnimListener(new DarkLightSwitchAnimListener() {
                        @Override
                        public void onAnimStart() {
                        }

                        @Override
                        public void onAnimValueChanged(float value) {

                        }

                        @Override
                        public void onAnimEnd() {
                            nightModeUtils.setIsNightModeEnabled(false);
                            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Light);
                            recreate();
                        }
                    });

                }
            }
        });
        // Switches the process default locale and the base context's resources to French. Views
        // that are already inflated are not reloaded here, so only text read from resources
        // afterwards uses the new language.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Locale locale = new Locale("fr");
                Locale.setDefault(locale);
                Configuration configuration = new Configuration();
                configuration.locale = locale;
                getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
            }
        });
        // Same shape as the PIN and pattern toggles: STEALTH follows the switch, and
        // stealth_settings is visible only while it is on.
        use_stealth.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    tinyDB.putBoolean("STEALTH", true);
                    stealth_settings.setVisibility(View.VISIBLE);
                }
                if (!isChecked) {
                    tinyDB.putBoolean("STEALTH", false);
                    stealth_settings.setVisibility(View.GONE);
                }
            }
        });
        use_default_code.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    tinyDB.putBoolean("DEFAULTCODE", true);

                }
                if (!isChecked) {
                    tinyDB.putBoolean("DEFAULTCODE", false);
                }
            }
        });

        use_pin_code.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    tinyDB.putBoolean("PINCODE", true);

                }
                if (!isChecked) {
                    tinyDB.putBoolean("PINCODE", false);
                }
            }
        });
        // The fingerprint toggle only stores FPRINT. When the hardware is missing, updateSettings
        // disables this switch, so the listener cannot fire from user input.
        use_fprint.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                if (isChecked) {
                    tinyDB.putBoolean("FPRINT", true);
                }
                if (!isChecked) {
                    tinyDB.putBoolean("FPRINT", false);
                }
            }
        });
        use_pattern.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                if (isChecked) {
                    // A stored PATTERN equal to the text "null" sends the user to
                    // PatternSetupActivity. startActivity returns immediately, so UPATTERN is
                    // saved as true before any pattern has been recorded.
                    if (StringUtils.equals(tinyDB.getString("PATTERN"), "null")) {
                        startActivity(new Intent(SettingsActivity.this, PatternSetupActivity.class));
                    }
                    tinyDB.putBoolean("UPATTERN", true);
                    pattern_settings.setVisibility(View.VISIBLE);
                }
                if (!isChecked) {
                    tinyDB.putBoolean("UPATTERN", false);
                    pattern_settings.setVisibility(View.GONE);
                }
            }
        });

        //toggle pattern visibility
        pattern_visible.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                if (isChecked) {
                    tinyDB.putBoolean("PVISIBLE", true);
                }
                if (!isChecked) {
                    tinyDB.putBoolean("PVISIBLE", false);
                }
            }
        });
        // use pin
        use_pin.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    tinyDB.putBoolean("UPIN", true);
                    pin_settings.setVisibility(View.VISIBLE);
                }
                if (!isChecked) {
                    tinyDB.putBoolean("UPIN", false);
                    pin_settings.setVisibility(View.GONE);
                }
            }
        });
        // use alerts
        use_alert.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    // ALERTS is saved as true only inside onGranted and only when every requested
                    // permission was granted. A partial grant shows a toast and returns, leaving
                    // ALERTS unchanged while the switch stays on.
                    XXPermissions.with(SettingsActivity.this)
                            .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                            .permission("android.permission.CAMERA")
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    if (!all) {
                                        ToastUtils.showShort(R.string.some_permission_obtained);
                                        return;
                                    }
                                    tinyDB.putBoolean("ALERTS", true);
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    // The switch is turned back off so it matches the ALERTS value
                                    // stored on the next line.
                                    use_alert.setChecked(false);
                                    tinyDB.putBoolean("ALERTS", false);
                                    // never signals a permanent denial. The request cannot be
                                    // shown again, so the user is sent to the app's permission
                                    // settings page instead.
                                    if (never) {
                                        ToastUtils.showShort(R.string.auth_denied_permanent);
                                        // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                        XXPermissions.startPermissionActivity(SettingsActivity.this, permissions);
                                    } else {
                                        ToastUtils.showShort(R.string.failed_permission);
                                    }
                                }
                            });

                } else {
                    // Turning alerts off needs no permission check, so the flag is cleared
                    // directly.
                    tinyDB.putBoolean("ALERTS", false);
                }
            }
        });

    }
    /**
     * Must run after nightModeUtils is assigned. It shows a white back arrow on the night theme
     * and a black one on the light theme, and treats the arrow like the system back action.
     */
    void setToolbar() {
        setSupportActionBar(toolbar);
        if (nightModeUtils.isNightModeEnabled()) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @OnClick(R.id.change_pin)
    void change_pin() {
        startActivity(new Intent(SettingsActivity.this, PinSetupActivity.class));
    }

    @OnClick(R.id.security_ques_settings)
    void change_ques() {
        startActivity(new Intent(SettingsActivity.this, SecurityQuestionActivity.class));
    }

    @OnClick(R.id.change_pattern)
    void change_pattern() {
        startActivity(new Intent(SettingsActivity.this, PatternSetupActivity.class));
    }

    @OnClick(R.id.tutorial)
    void tutorial() {
        startActivity(new Intent(SettingsActivity.this, IntroSlidesActivity.class));
    }

    /**
     * Opens the privacy policy address stored in string resources with ACTION_VIEW; any app that
     * handles that address may open it.
     */
    @OnClick(R.id.privacy_policy)
    void privacy_policy() {
        Intent viewIntent =
                new Intent("android.intent.action.VIEW",
                        Uri.parse(getString(R.string.privacy_policy_url)));
        startActivity(viewIntent);
    }

    /**
     * Shows the stored settings in the switches and sections.
     */
    public void updateSettings() {
        // A new SmallDB on the same context, separate from the instance the listeners in onCreate
        // use.
        SmallDB tinyDB = new SmallDB(this);

        if (!nightModeUtils.isNightModeEnabled()) {
            dayNightSwitch.setIsNight(false, true);
        } else {
            dayNightSwitch.setIsNight(true, true);
        }

        // Fingerprint state is shown only when the biometric hardware check passes.
        boolean isFprintAvailable = new BiometricUtils(this).isBiometricHardWareAvailable();

        if (isFprintAvailable) {
            if (tinyDB.getBoolean("FPRINT")) {
                use_fprint.setChecked(true);
            } else {
                use_fprint.setChecked(false);
            }
        } else {
            // Without hardware, the row is drawn at half opacity and the switch is forced off and
            // disabled. The stored FPRINT value is not changed here.
            FprintLayout.setAlpha(0.5f);
            use_fprint.setChecked(false);
            use_fprint.setEnabled(false);
        }

        // As in the listeners, each section's visibility follows its stored flag: shown when true,
        // gone when false.
        if (tinyDB.getBoolean("UPATTERN")) {
            use_pattern.setChecked(true);
            pattern_settings.setVisibility(View.VISIBLE);
        } else {
            use_pattern.setChecked(false);
            pattern_settings.setVisibility(View.GONE);
        }

        if (tinyDB.getBoolean("UPIN")) {
            use_pin.setChecked(true);
            pin_settings.setVisibility(View.VISIBLE);
        } else {
            use_pin.setChecked(false);
            pin_settings.setVisibility(View.GONE);
        }

        if (tinyDB.getBoolean("ALERTS")) {
            use_alert.setChecked(true);
        } else {
            use_alert.setChecked(false);
        }
        if (tinyDB.getBoolean("STEALTH")) {
            use_stealth.setChecked(true);
            stealth_settings.setVisibility(View.VISIBLE);
        } else {
            use_stealth.setChecked(false);
            stealth_settings.setVisibility(View.GONE);
        }

        if (tinyDB.getBoolean("DEFAULTCODE")) {
            use_default_code.setChecked(true);
        } else {
            use_default_code.setChecked(false);
        }

        if (tinyDB.getBoolean("PINCODE")) {
            use_pin_code.setChecked(true);
        } else {
            use_pin_code.setChecked(false);
        }

        if (tinyDB.getBoolean("PVISIBLE")) {
            pattern_visible.setChecked(true);
        } else {
            pattern_visible.setChecked(false);
        }

    }
}
