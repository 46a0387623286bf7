/*
 * Shared base for the app's screens. It wraps each activity's context for ViewPump and loads
 * interstitial, native and banner ads when the IS_AD_ON string resource is true. It tracks leaving
 * and returning to the app through static flags that every subclass shares. onStop runs
 * applicationdidenterbackground, which uses isWindowFocused, isPauseChecking and
 * MyLifecycleHandler to decide whether the app really left the foreground; if so, it may disable
 * the MainActivity component in stealth mode, releases a video player and finishes all activities.
 * onBackPressed branches on the concrete subclass to show an exit prompt, apply a changed theme,
 * or mark a plain back navigation for onWindowFocusChanged.
 */
package com.zenvilin.vaultlocker.photohide.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.zenvilin.vaultlocker.photohide.R;
import com.zenvilin.vaultlocker.photohide.darkmodeswitch.DarkModeUtils;
import com.zenvilin.vaultlocker.photohide.nativetemplates.TemplateView;
import com.zenvilin.vaultlocker.photohide.utils.MyLifecycleHandler;
import com.zenvilin.vaultlocker.photohide.utils.SmallDB;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Arrays;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
    protected static final String TAG = BaseActivity.class.getName();
    /**
     * Stays false until onCreate reads R.string.IS_AD_ON, so a loadAd call made before that
     * returns at once.
     */
    boolean IS_AD_ON = false;
    /**
     * Holds a loaded interstitial. It is null before the first load completes, and is set back to
     * null after the ad is dismissed, fails to show or fails to load.
     */
    public InterstitialAd mInterstitialAd;
    /**
     * These flags are static, so every activity instance reads and writes the same values.
     * onWindowFocusChanged, onBackPressed and applicationdidenterbackground coordinate through
     * them across screen changes.
     */
    public static boolean isMenuOpened = false;
    public static boolean isAppWentToBg = false;
    public static boolean isWindowFocused = false;
    public static boolean isBackPressed = false;
    public static boolean isPauseChecking = false;
    public static final String TRANSKEY = "AES/ECB/NoPadding";
    public static final String ENCKEY = "YOUR_ENC_KEY";
    public static final String IVKEY = "YOUR_IV_KEY";
    /**
     * Per instance, and set only when the user confirms the exit dialog, so the re-entered
     * onBackPressed takes the normal back path.
     */
    public boolean isBackPressedDialog = false;
    public AdView adView, adViewRect;
    /**
     * Created in onCreate; onBackPressed and applicationdidenterbackground open their own SmallDB
     * instances instead of using this one.
     */
    SmallDB tinyDB;
    TemplateView template;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump interceptors act on every view this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public BaseActivity() {
    }

    public void loadAd() {
        // The early return keeps ads off entirely when the resource flag is false.
        if (!IS_AD_ON) return;
        AdRequest adRequest =
                new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.inter_ID), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        // The callback is attached to each loaded ad, so every new interstitial
                        // gets its own dismissal handling.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                // Starts loading the next interstitial as soon as one is
                                // dismissed; after a failed show or a failed load, no reload is
                                // started here.
                                loadAd();
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initializes the utility library with the application before the ActivityUtils calls
        // later in this class.
        Utils.init(getApplication());

        List<String> testDeviceIds = Arrays.asList("0ECC4B8C2ECDC27A5BD90A9A51950A97");
        // The test-device configuration is set before any ad request below, so it applies to all
        // of them.
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The flag is read before loadAd so the interstitial load respects it; a resource value
        // other than "true" (ignoring case) parses to false.
        IS_AD_ON = Boolean.parseBoolean(getString(R.string.IS_AD_ON));
        tinyDB = new SmallDB(this);
        loadAd();
        if (this instanceof NavigationActivity) {
            // Only NavigationActivity gets a native ad, and its layout must contain
            // banner_rect_container because the load listener uses template directly.
            template = findViewById(R.id.banner_rect_container);

            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    //  The initialization completed.
                }
            });

            AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_ID))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            // Show the ad.
                            template.setVisibility(View.VISIBLE);
                            template.setNativeAd(nativeAd);
                        }
                    })
                    .build();
            // The loader is built even when ads are off, but no request is sent then, so the
            // template keeps its layout visibility.
            if (IS_AD_ON) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adLoader.loadAd(adRequest);
            }
        }
        // The video player screen gets no banner and skips the banner_container lookup, so its
        // layout need not contain one.
        if (this instanceof videoPlayerAcitivty) return;
        adViewRect = new AdView(this);
        adViewRect.setAdSize(AdSize.BANNER);
        adViewRect.setAdUnitId(getString(R.string.banner_ID));
        // Every other subclass must have set a layout containing banner_container before calling
        // super.onCreate; otherwise findViewById returns null and addView throws.
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adViewRect);
        adViewRect.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The container is shown on a successful load and hidden on failure; with ads off
                // no request is made, so it keeps its layout visibility.
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
        if (IS_AD_ON) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adViewRect.loadAd(adRequest);
        }
    }

    protected void onStart() {
        Log.d(TAG, "onStart isAppWentToBg " + isAppWentToBg);
        // Coming back to any screen clears isAppWentToBg, the flag set when
        // applicationdidenterbackground judged the app to be in the background.
        applicationWillEnterForeground();
        super.onStart();

    }

    private void applicationWillEnterForeground() {
        if (isAppWentToBg) {

            isAppWentToBg = false;

        }

    }

    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop ");
        // Every stop of any subclass screen checks whether the whole app has left the foreground.
        applicationdidenterbackground();


    }

    public void applicationdidenterbackground() {


        // All three checks must agree: the window has lost focus, no caller has set
        // isPauseChecking, and MyLifecycleHandler reports the app is not in the foreground. A back
        // navigation forces isWindowFocused to true in onWindowFocusChanged, so moving back
        // between screens does not pass this check.
        if (!isWindowFocused && !isPauseChecking && !MyLifecycleHandler.isApplicationInForeground()) {
            isAppWentToBg = true;

            SmallDB tinyDB2 = new SmallDB(this);
            if (tinyDB2.getBoolean("STEALTH")) {
                PackageManager p = getPackageManager();
                // hide the launcher entry while stealth mode is on
                ComponentName componentName = new ComponentName(this, MainActivity.class);
                // DONT_KILL_APP keeps the process running while the component state changes.
                p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }

            // The player is released and detached before the activities are finished below.
            if (this instanceof videoPlayerAcitivty) {
                ((videoPlayerAcitivty) this).simpleExoPlayerView.getPlayer().release();
                ((videoPlayerAcitivty) this).simpleExoPlayerView.setPlayer(null);
            }

            // While an AudioSaved playback dialog is showing, the method returns before finishing
            // the activities, so those screens stay open; the flag and stealth changes above have
            // already happened.
            if (this instanceof AudioSaved && ((AudioSaved) this).audioPlaybackDialog != null && ((AudioSaved) this).audioPlaybackDialog.isShowing()) {
                return;
            }

            // Closes every open activity of the app, so no screen is left on the back stack.
            ActivityUtils.finishAllActivities();

        }
    }


    @Override
    public void onBackPressed() {

        // Only these two top-level screens ask before exiting; an isPromptChecked value stored by
        // onAny below skips the dialog on later presses.
        if (this instanceof MainActivity || this instanceof NavigationActivity) {
            SmallDB tinyDB = new SmallDB(this);
            if (isBackPressedDialog || tinyDB.getBoolean("isPromptChecked")) {
                super.onBackPressed();
            } else {
                Typeface mFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");

                new MaterialDialog.Builder(this)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                isBackPressedDialog = true;
                                // Re-entering onBackPressed with isBackPressedDialog now true
                                // takes the super.onBackPressed branch above instead of showing
                                // the dialog again.
                                BaseActivity.this.onBackPressed();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                isBackPressedDialog = false;
                                // The negative button resets the confirmation and clears the
                                // don't-ask-again box.
                                dialog.setPromptCheckBoxChecked(false);
                            }
                        })
                        .title(R.string.exitApp)
                        .content(R.string.exitAppSub, true)

                        .positiveText(R.string.btn_ok)


                        .negativeText(R.string.md_sk_negative)
                        .theme(Theme.LIGHT)

                        .typeface(mFont, mFont)
                        .contentGravity(GravityEnum.START)
                        .titleGravity(GravityEnum.START)
                        .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)


                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // If the box is checked when a button is handled, isPromptChecked
                                // is stored, and later back presses on these screens leave without
                                // the dialog.
                                if (dialog.isPromptCheckBoxChecked()) {
                                    tinyDB.putBoolean("isPromptChecked", true);

                                }
                            }
                        })
                        .checkBoxPromptRes(R.string.dont_ask_again, false, null)


                        .show();
            }
        } else if (this instanceof SettingsActivity) {
            DarkModeUtils darkModeUtils = new DarkModeUtils(BaseActivity.this);
            // A pending theme change is applied here. The stored mode picks the night or light
            // style, the change flag is cleared, every activity is finished and NavigationActivity
            // is started, so all screens come back with the new theme.
            if (darkModeUtils.isModeChanged()) {
                if (darkModeUtils.isNightModeEnabled()) {

                    darkModeUtils.setAppTheme(R.style.AppTheme_Base_Night);
                } else {

                    darkModeUtils.setAppTheme(R.style.AppTheme_Base_Light);
                }

                darkModeUtils.setIsChanged(false);
                ActivityUtils.finishAllActivities();
                ActivityUtils.startActivity(NavigationActivity.class);

            } else {
                // Marks this as a back navigation, so the focus loss that follows is not treated
                // as leaving the app.
                isBackPressed = true;
                super.onBackPressed();
            }

        } else {
            isBackPressed = true;
            super.onBackPressed();
        }


        Log.d(TAG, "onBackPressed " + isBackPressed + getLocalClassName());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        isWindowFocused = hasFocus;

        // The next focus loss consumes the back-press flag and forces isWindowFocused to true, so
        // the onStop that follows skips the background handling in applicationdidenterbackground.
        if (isBackPressed) {
            if (!hasFocus) {
                {
                    isBackPressed = false;
                    isWindowFocused = true;
                }
            }

        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
