/*
 * Lock screen for the app named in the "pkgname" extra, unlocked by PIN, pattern or fingerprint
 * according to flags kept in SmallDB. onCreate reads the flags, sends a first run to the intro
 * slides, binds views, prepares the biometric prompt and attaches input listeners whose success
 * path goes through accessToApp. The overridden finish reports to the ResultReceiver from
 * "KEY_RECEIVER" and uses isAuthentic to pick the message, so each call to finish sends a result.
 * Wrong entries are counted per method, and past a limit HiddenCam takes snapshots and an
 * interstitial ad may be shown.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zenvilin.vaultlocker.photohide.App;
import com.zenvilin.vaultlocker.photohide.R;
import com.zenvilin.vaultlocker.photohide.darkmodeswitch.DarkModeUtils;
import com.zenvilin.vaultlocker.photohide.fingerprint.BiometricUtils;
import com.zenvilin.vaultlocker.photohide.intruderutils.HiddenCam;
import com.zenvilin.vaultlocker.photohide.utils.SmallDB;

import java.util.List;
import java.util.concurrent.Executor;

public class AppLockerActivity extends BaseActivity {
    @BindView(R.id.pin_lock_view)
    PinLockView mPinLockView;
    @BindView(R.id.indicator_dots)
    IndicatorDots mIndicatorDots;
    @BindView(R.id.pattern_lock_view)
    PatternLockView mPatternLockView;
    @BindView(R.id.fingerprint_image)
    ImageView fingerprintImage;

    @BindView(R.id.PinLayout)
    View pinLayout;
    @BindView(R.id.PatternLayout)
    View patternLayout;
    @BindView(R.id.security_changer)
    ImageView changer;

    @OnClick(R.id.security_changer)
    void setChanger() {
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
     * The failure counters start at 1, not 0, and the limit checks below are written against that
     * start.
     */
    int tryCountPin = 1;
    int tryCountPattern = 1;
    int tryCountFinger = 1;
    /**
     * Set only by accessToApp; finish reads it to choose the result message.
     */
    boolean isAuthentic = false;

    DarkModeUtils nightModeUtils;

    BiometricPrompt biometricPrompt;
    Executor executor;
    BiometricPrompt.PromptInfo promptInfo;
    BiometricUtils utilities;
    String pkgname;
    @BindView(R.id.app_logo)
    ImageView app_logo;
    @BindView(R.id.app_name)
    TextView app_name;

    /**
     * executor must be set before this runs, because the callbacks are delivered on it; onCreate
     * sets it to the main-thread executor first.
     */
    private void setPrompt() {
        biometricPrompt = new BiometricPrompt(this,
                executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode,
                                              @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                ToastUtils.showShort("Authentication error " + errString);
            }

            @Override
            public void onAuthenticationSucceeded(
                    @NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                ToastUtils.showShort("Authentication succeeded");
                accessToApp();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                // Because the counter starts at 1, the first four failures report 4, 3, 2 and 1
                // attempts left. From the fifth failure on, the counter is not reset here, so
                // every later failure takes a snapshot and may show an ad. Unlike the PIN and
                // pattern paths, this does not depend on the ALERTS flag.
                if (tryCountFinger < 5) {
                    ToastUtils.showShort("Unable to recognize fingerprint,you have " + (5 - tryCountFinger) + " left");
                    tryCountFinger++;
                } else {
                    ToastUtils.showShort("Fingerprint suspended for 30 seconds");
                    //GET PHOTO HERE
                    (new HiddenCam(AppLockerActivity.this, App.INTRUDER_PATH)).takeSnapShots();
                    // The ad is shown only if one has been loaded and App.isAdTimeExceeds allows
                    // it for the "ad_counter" key.
                    if (mInterstitialAd != null && App.isAdTimeExceeds("ad_counter")) {
                        mInterstitialAd.show(AppLockerActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Builds one of three prompt configurations. With device credential allowed, API 30 and later
     * list strong biometrics as the allowed authenticators, and older versions set the
     * device-credential flag. Without it, a "Cancel" negative button is supplied, which the
     * AndroidX builder requires when device credential is not allowed. onCreate calls this with
     * false.
     */
    public void initBiometricPrompt(String title, String subtitle, String description, boolean allowDeviceCredential) {

        if (allowDeviceCredential) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                promptInfo = new BiometricPrompt.PromptInfo.Builder()
                        .setTitle(title)
                        .setSubtitle(subtitle)
                        .setDescription(description)
                        .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                        .build();

            }else {
                promptInfo = new BiometricPrompt.PromptInfo.Builder()
                        .setTitle(title)
                        .setSubtitle(subtitle)
                        .setDescription(description)
                        .setDeviceCredentialAllowed(true)
                        .build();


            }

        } else {
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(title)
                    .setSubtitle(subtitle)
                    .setDescription(description)
                    .setNegativeButtonText("Cancel")
                    .build();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        final SmallDB tinyDB = new SmallDB(this);
        nightModeUtils = new DarkModeUtils(this);
        // If "NEW" has never been stored, this is the first launch, so defaults are written; they
        // set NEW to true, which routes to the intro slides just below.
        if (!tinyDB.isKeyExist("NEW")) {
            initDefaultSettings();
        }
        if (tinyDB.getBoolean("NEW")) {
            startActivity(new Intent(this, IntroSlidesActivity.class));
            finish();
        } else {
            // The theme is chosen before setContentView and super.onCreate run.
            if (nightModeUtils.isNightModeEnabled()) {
                nightModeUtils.setAppTheme(R.style.AppTheme_Base_Night);
            } else {
                nightModeUtils.setAppTheme(R.style.AppTheme_Base_Light);
            }
        }
        setContentView(R.layout.activity_app_lock);
        super.onCreate(savedInstanceState);
        Utils.init(getApplication());
        // Binding needs the content view, so it must follow setContentView; it fills the @BindView
        // fields and wires the security_changer click.
        ButterKnife.bind(this);
        utilities = new BiometricUtils(this);
        executor = ContextCompat.getMainExecutor(this);
        setPrompt();
        // promptInfo is built only when biometric hardware is present; the fingerprint click below
        // passes it to authenticate.
        if (utilities.isBiometricHardWareAvailable()) {
            initBiometricPrompt("Biometric Authentication",
                    "Use your fingerprint to authenticate",
                    "This app uses your makes use of device biometrics (user fingerprint) to authenticate the dialog.",
                    false);
        }

        fingerprintImage.setOnClickListener(view -> {
            biometricPrompt.authenticate(promptInfo);
        });



                // pkgname identifies the locked app, and its icon and label fill the header. If
                // that package is not installed, NameNotFoundException leaves the header as the
                // layout defines it.
                Intent intent = getIntent();

        if (intent != null) {
             pkgname = intent.getStringExtra("pkgname");
            Log.e("PKGNAME", pkgname);

            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(pkgname, 0);
                Drawable icon = packageInfo.applicationInfo.loadIcon(pm);
                Glide.with(this).load(icon).into(app_logo);
                app_name.setText(packageInfo.applicationInfo.loadLabel(pm));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        } else {
            Log.e("INTENT", "pkgname");
        }


        // In stealth mode this activity's component is explicitly enabled; DONT_KILL_APP keeps the
        // process running while the setting changes.
        if (tinyDB.getBoolean("STEALTH")) {
            getPackageManager().setComponentEnabledSetting(new ComponentName(this, AppLockerActivity.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }


        mPinLockView.attachIndicatorDots(mIndicatorDots);
        // The switch button is useful only when both PIN and pattern are set up, so it is hidden
        // otherwise. With only the pattern enabled, the pattern layout replaces the PIN pad shown
        // by default.
        if (!tinyDB.getBoolean("UPATTERN") || !tinyDB.getBoolean("UPIN"))
            changer.setVisibility(View.GONE);
        if (!tinyDB.getBoolean("UPIN") && tinyDB.getBoolean("UPATTERN")) {
            pinLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.VISIBLE);
        }
        if (tinyDB.getBoolean("FPRINT")) {
            fingerprintImage.setVisibility(View.VISIBLE);
        }
        if (tinyDB.getBoolean("UPATTERN")) {
            // When PVISIBLE is false, the pattern is accepted without its path being drawn on
            // screen.
            if (!tinyDB.getBoolean("PVISIBLE")) {
                mPatternLockView.setInStealthMode(true);
            } else {
                mPatternLockView.setInStealthMode(false);
            }
            mPatternLockView.addPatternLockListener(new PatternLockViewListener() {
                @Override
                public void onStarted() {

                }

                @Override
                public void onProgress(List<PatternLockView.Dot> progressPattern) {

                }

                @Override
                public void onComplete(List<PatternLockView.Dot> pattern) {
                    // The drawn dots are turned into a string and compared with the stored
                    // "PATTERN"; StringUtils.equals accepts null on either side.
                    if (StringUtils.equals(PatternLockUtils.patternToString(mPatternLockView, pattern), tinyDB.getString("PATTERN"))) {
                        mPatternLockView.clearPattern();
                        accessToApp();
                    } else {
                        // Failures count only with ALERTS on. From the starting value of 1, the
                        // first two wrong patterns raise the counter to 3, and the third and each
                        // later wrong pattern trigger the snapshot.
                        if (tinyDB.getBoolean("ALERTS")) {
                            if (tryCountPattern < 3) {
                                tryCountPattern++;
                            } else {
                                (new HiddenCam(AppLockerActivity.this, App.INTRUDER_PATH)).takeSnapShots();
                                if (mInterstitialAd != null && App.isAdTimeExceeds("ad_counter")) {
                                    mInterstitialAd.show(AppLockerActivity.this);
                                }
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
                        // Same rule as for the pattern: with ALERTS on, the third wrong PIN and
                        // every one after it take a snapshot.
                        if (tinyDB.getBoolean("ALERTS")) {
                            if (tryCountPin < 3) {
                                tryCountPin++;
                            } else {
                                (new HiddenCam(AppLockerActivity.this, App.INTRUDER_PATH)).takeSnapShots();
                                if (mInterstitialAd != null && App.isAdTimeExceeds("ad_counter")) {
                                    mInterstitialAd.show(AppLockerActivity.this);
                                }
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

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, which reports a failed unlock through the
        // overridden finish; then every activity is closed and the launcher is brought up.
        super.onBackPressed();
        startHomeScreen();
    }

    @Override
    public void finish() {
        // The caller must pass a receiver in "KEY_RECEIVER". Both outcomes send RESULT_OK, so only
        // the message tells them apart: "sendIn" after a successful unlock, "sendIn2" otherwise.
        ResultReceiver mReceiver = getIntent().getParcelableExtra("KEY_RECEIVER");
        Bundle bundle = new Bundle();
        if (isAuthentic)
            bundle.putString("KEY_MESSAGE", "sendIn");
        else
            bundle.putString("KEY_MESSAGE", "sendIn2");
        mReceiver.send(RESULT_OK, bundle);
        super.finish();
    }

    public void initDefaultSettings() {
        SmallDB tinyDB = new SmallDB(this);
        // The defaults turn the PIN lock on and leave pattern, fingerprint, alerts and stealth
        // off, with the pattern drawn visibly and English as the language. The string "null" is
        // what a drawn pattern is compared with until another pattern is stored.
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

    void startHomeScreen() {
        // Closes every activity the utility library tracks, then sends ACTION_MAIN with
        // CATEGORY_HOME to bring up the launcher.
        ActivityUtils.finishAllActivities();
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startActivity(startMain);
    }

    void accessToApp() {
        // This must be set before finish so the receiver gets the success message.
        isAuthentic = true;
        finish();
    }
}
