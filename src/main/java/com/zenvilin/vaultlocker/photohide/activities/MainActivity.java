/*
 * The launcher screen. On a fresh install it writes default settings and sends the user to the
 * intro. Otherwise it shows the PIN pad and/or pattern grid enabled in SmallDB, plus a fingerprint
 * prompt when that is on. Each successful check goes through accessToApp, which opens
 * NavigationActivity and finishes this screen. Failed attempts are counted per method, and
 * repeated failures call takeIntruderPhoto. The forgot-PIN dialog leads either to
 * ForgotPinActivity or to a secret-key check that reopens PIN setup. ButterKnife.bind has to run
 * before any @BindView field is used.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.scottyab.aescrypt.AESCrypt;
import com.zenvilin.vaultlocker.photohide.App;
import com.zenvilin.vaultlocker.photohide.R;
import com.zenvilin.vaultlocker.photohide.darkmodeswitch.DarkModeUtils;
import com.zenvilin.vaultlocker.photohide.fingerprint.BiometricUtils;
import com.zenvilin.vaultlocker.photohide.intruderutils.HiddenCam;
import com.zenvilin.vaultlocker.photohide.utils.SmallDB;

import java.util.List;

/**
 * Launcher and the vault's own lock screen: the first run goes to the intro, later runs unlock by
 * PIN, pattern or fingerprint and open NavigationActivity.
 */
public class MainActivity extends BaseActivity {
    @BindView(R.id.pin_lock_view)
    PinLockView mPinLockView;
    @BindView(R.id.indicator_dots)
    IndicatorDots mIndicatorDots;
    @BindView(R.id.pattern_lock_view)
    PatternLockView mPatternLockView;
    @BindView(R.id.PinLayout)
    View pinLayout;
    @BindView(R.id.PatternLayout)
    View patternLayout;
    @BindView(R.id.security_changer)
    ImageView changer;

    @OnClick(R.id.security_changer)
    void setChanger() {
        // Both inputs are cleared before switching so no half-entered code is left in the hidden
        // view. The icon then shows the method the user would switch to next.
        mPinLockView.resetPinLockView();
        mPatternLockView.clearPattern();
        if (pinLayout.getVisibility() == View.VISIBLE) {
            pinLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.VISIBLE);
            changer.setImageDrawable(getResources().getDrawable(R.drawable.dial));
        } else if (patternLayout.getVisibility() == View.VISIBLE) {
            patternLayout.setVisibility(View.GONE);
            pinLayout.setVisibility(View.VISIBLE);
            changer.setImageDrawable(getResources().getDrawable(R.drawable.pattern));
        }
    }

    /**
     * Counters start at 1 for each activity instance. For PIN and pattern, with "ALERTS" on,
     * failures 1 and 2 only increment the counter; it stops at 3, so the third failure and every
     * one after it takes a photo. For example: fail 1 makes 1 into 2, fail 2 makes 2 into 3, fail
     * 3 finds 3 < 3 false and calls takeIntruderPhoto.
     */
    int tryCountPin = 1;
    int tryCountPattern = 1;
    int tryCountFinger = 1;
    DarkModeUtils nightModeUtils;
    BiometricPrompt biometricPrompt;
    BiometricPrompt.PromptInfo promptInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A local final SmallDB that shadows the inherited tinyDB and is captured by the anonymous
        // listeners below. It is read before super.onCreate so the theme and defaults are settled
        // first.
        final SmallDB tinyDB = new SmallDB(this);
        nightModeUtils = new DarkModeUtils(this);
        // "NEW" is absent only before defaults were ever written. initDefaultSettings sets it to
        // true, which then triggers the intro redirect below.
        if (!tinyDB.isKeyExist("NEW")) {
            initDefaultSettings();
        }
        if (nightModeUtils.isNightModeEnabled()) {
            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Night);
        } else {
            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Light);
        }
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
        // Returning before ButterKnife.bind means no bound field is touched on the first run.
        if (tinyDB.getBoolean("NEW")) {
            startActivity(new Intent(this, IntroSlidesActivity.class));
            finish();
            return;
        }
        ButterKnife.bind(this);

        mPinLockView.attachIndicatorDots(mIndicatorDots);
        // The switch button appears only when both PIN and pattern are enabled.
        if (!tinyDB.getBoolean("UPATTERN") || !tinyDB.getBoolean("UPIN"))
            changer.setVisibility(View.GONE);
        // Pattern-only users start on the pattern view; in every other case the visibilities from
        // the layout are kept.
        if (!tinyDB.getBoolean("UPIN") && tinyDB.getBoolean("UPATTERN")) {
            pinLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.VISIBLE);
        }

        ImageView fingerprintImage = findViewById(R.id.fingerprint_image);
        // The prompt is built only when the flag is on and hardware exists; otherwise
        // biometricPrompt stays null, and only this click listener uses it.
        if (tinyDB.getBoolean("FPRINT") && new BiometricUtils(this).isBiometricHardWareAvailable()) {
            setPrompt();
            fingerprintImage.setVisibility(View.VISIBLE);
            fingerprintImage.setOnClickListener(view -> biometricPrompt.authenticate(promptInfo));
        }
        findViewById(R.id.forgot_pin).setOnClickListener(view -> forgotPin());

        if (tinyDB.getBoolean("UPATTERN")) {
            // Stealth mode hides the drawn path while "PVISIBLE" is false. The defaults set it to
            // true, so the path is shown unless changed.
            mPatternLockView.setInStealthMode(!tinyDB.getBoolean("PVISIBLE"));
            mPatternLockView.addPatternLockListener(new PatternLockViewListener() {
                @Override
                public void onStarted() {
                }

                @Override
                public void onProgress(List<PatternLockView.Dot> progressPattern) {
                }

                @Override
                public void onComplete(List<PatternLockView.Dot> pattern) {
                    // Compares the string form of the drawn pattern with the stored "PATTERN"
                    // string; a match clears the grid before leaving.
                    if (StringUtils.equals(PatternLockUtils.patternToString(mPatternLockView, pattern), tinyDB.getString("PATTERN"))) {
                        mPatternLockView.clearPattern();
                        accessToApp();
                    } else {
                        if (tinyDB.getBoolean("ALERTS")) {
                            if (tryCountPattern < 3) {
                                tryCountPattern++;
                            } else {
                                takeIntruderPhoto();
                            }
                        }
                        YoYo.with(Techniques.RubberBand)
                                .duration(700)
                                .playOn(findViewById(R.id.pattern_lock_view));
                        mPatternLockView.clearPattern();
                    }
                }

                @Override
                public void onCleared() {
                }
            });
        }
        if (tinyDB.getBoolean("UPIN")) {
            mPinLockView.setPinLockListener(new PinLockListener() {
                @Override
                public void onComplete(String pin) {
                    if (StringUtils.equals(pin, tinyDB.getString("PIN"))) {
                        mPinLockView.resetPinLockView();
                        accessToApp();
                    } else {
                        YoYo.with(Techniques.Shake)
                                .duration(700)
                                .playOn(findViewById(R.id.pin_lock_view));
                        mPinLockView.resetPinLockView();
                        // Failed PINs are counted only while "ALERTS" is on, the same as for
                        // patterns.
                        if (tinyDB.getBoolean("ALERTS")) {
                            if (tryCountPin < 3) {
                                tryCountPin++;
                            } else {
                                takeIntruderPhoto();
                            }
                        }
                    }
                }

                @Override
                public void onEmpty() {
                }

                @Override
                public void onPinChange(int pinLength, String intermediatePin) {
                }
            });
        }
    }

    /**
     * The callbacks run on the main executor, so they can show toasts and start activities.
     * Tapping the negative button is reported through onAuthenticationError, so its text appears
     * as a toast.
     */
    private void setPrompt() {
        biometricPrompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(this),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);
                        ToastUtils.showShort(errString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        accessToApp();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        // Fingerprint failures are counted whether or not "ALERTS" is on. Failures
                        // 1 to 4 show 4, 3, 2 and 1 attempts left; from the fifth failure on, each
                        // one shows the suspend toast and takes a photo.
                        if (tryCountFinger < 5) {
                            ToastUtils.showShort(getString(R.string.fp_unable) + ", " + getString(R.string.fp_left, 5 - tryCountFinger));
                            tryCountFinger++;
                        } else {
                            ToastUtils.showShort(R.string.fp_suspend);
                            takeIntruderPhoto();
                        }
                    }
                });
        // PromptInfo.Builder requires negative button text when device-credential fallback is not
        // allowed; build throws without it.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Biometric Authentication")
                .setSubtitle("Use your fingerprint to authenticate")
                .setNegativeButtonText(getString(R.string.md_sk_negative))
                .build();
    }

    void takeIntruderPhoto() {
        (new HiddenCam(MainActivity.this, App.INTRUDER_PATH)).takeSnapShots();
        // HiddenCam writes into INTRUDER_PATH, the folder IntruderAlertPhotos lists. Because of
        // &&, isAdTimeExceeds, which records the current time when it returns true, runs only when
        // the inherited mInterstitialAd is loaded, so the interval advances only when an ad can be
        // shown.
        if (mInterstitialAd != null && App.isAdTimeExceeds("ad_counter")) {
            mInterstitialAd.show(MainActivity.this);
        }
    }

    void forgotPin() {
        final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(this)
                .title(R.string.md_choose_option)
                .content(R.string.md_select_pin_recovery)
                .items(getString(R.string.md_security_question), getString(R.string.md_secret_key_recovery))
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // Item 0 is the security question; any other item opens the secret-key
                        // dialog.
                        if (position == 0) {
                            startActivity(new Intent(MainActivity.this, ForgotPinActivity.class));
                        } else {
                            enterSecretKey(font);
                        }
                    }
                })
                .negativeText(R.string.md_sk_negative)
                .theme(Theme.LIGHT)
                .typeface(font, font)
                .contentGravity(GravityEnum.START)
                .titleGravity(GravityEnum.START)
                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)
                .show();
    }

    void enterSecretKey(Typeface font) {
        new MaterialDialog.Builder(this)
                .title(R.string.md_secret_key_recovery)
                .input(getString(R.string.md_hint), "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        String pin;
                        try {
                            // The trimmed input is decrypted with AESCrypt under a fixed password,
                            // so the secret key must be the encrypted form of the stored PIN.
                            // Malformed input or a wrong key throws, which leaves pin null and
                            // leads to the incorrect-key toast.
                            pin = AESCrypt.decrypt("ABC1122", input.toString().trim());
                        } catch (Exception e) {
                            pin = null;
                        }
                        SmallDB tinyDB = new SmallDB(MainActivity.this);
                        if (pin != null && pin.equals(tinyDB.getString("PIN"))) {
                            // "is_forgot" is set before PIN setup opens; this screen then finishes
                            // so Back does not return to the lock.
                            tinyDB.putBoolean("is_forgot", true);
                            startActivity(new Intent(MainActivity.this, PinSetupActivity.class));
                            finish();
                        } else {
                            ToastUtils.showShort(R.string.t_incorrect_key);
                        }
                    }
                })
                .positiveText(R.string.btn_ok)
                .negativeText(R.string.md_sk_negative)
                .theme(Theme.LIGHT)
                .typeface(font, font)
                .contentGravity(GravityEnum.START)
                .titleGravity(GravityEnum.START)
                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)
                .show();
    }

    /**
     * Writes first-run defaults: PIN on, pattern off, fingerprint and alerts off. In this class it
     * runs only when "NEW" is absent.
     */
    public void initDefaultSettings() {
        SmallDB tinyDB = new SmallDB(this);
        tinyDB.putBoolean("NEW", true);
        tinyDB.putBoolean("FPRINT", false);
        tinyDB.putBoolean("UPATTERN", false);
        tinyDB.putBoolean("PVISIBLE", true);
        tinyDB.putBoolean("UPIN", true);
        tinyDB.putBoolean("ALERTS", false);
        tinyDB.putBoolean("STEALTH", false);
        tinyDB.putBoolean("DEFAULTCODE", true);
        tinyDB.putBoolean("PINCODE", true);
        tinyDB.putString("LANGUAGE", "en");
        tinyDB.putString("PATTERN", "null");
        tinyDB.putBoolean("Overlay", false);
    }

    /**
     * Finishing removes the lock screen from the back stack, so Back from NavigationActivity does
     * not land on it.
     */
    void accessToApp() {
        startActivity(new Intent(this, NavigationActivity.class));
        finish();
    }
}
