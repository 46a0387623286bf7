/*
 * Robolectric tests drive the home drawer, the settings switches, PIN and pattern change, stealth
 * mode, locking on leave and the home banner through the real activities, and check the values the
 * app writes to SmallDB. setUp writes a finished setup with PIN 1234 and no pattern. It also
 * resets BaseActivity's static flags and MyLifecycleHandler's visible counter, because statics
 * outlive a single test. Taps and dialog presses come from UserSteps. next pops started intents
 * oldest first, after idling the main looper, so each tap that starts a screen is paired with the
 * intent it caused.
 */
package com.zenvilin.vaultlocker.photohide;

import static com.zenvilin.vaultlocker.photohide.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.hardware.biometrics.BiometricManager;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.*;
import com.google.android.material.navigation.NavigationView;
import com.suke.widget.SwitchButton;
import com.zenvilin.vaultlocker.photohide.activities.*;
import com.zenvilin.vaultlocker.photohide.audiodialog.AudioPlayerDialog;
import com.zenvilin.vaultlocker.photohide.listener.Listener;
import com.zenvilin.vaultlocker.photohide.mygallery.myGalleryActivity;
import com.zenvilin.vaultlocker.photohide.utils.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.*;

/** J7, J17-J22: home, settings, pattern and PIN change, stealth, lock on leaving, ads. */
@RunWith(RobolectricTestRunner.class)
public class HomeSettingsTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Writes made here before an activity is built are what that activity reads when it is
     * created.
     */
    SmallDB db = new SmallDB(app);

    @Before
    public void setUp() {
        ShadowEnvironment.addExternalDir("sdcard"); // shared storage, read by Environment.isExternalStorageManager
        // With NEW false the launcher shows the lock screen instead of the intro that
        // OnboardingTest.j1 sees on a first run.
        db.putBoolean("NEW", false);
        db.putString("PIN", "1234");
        // No pattern is stored as the text "null", the same value the first run writes.
        db.putString("PATTERN", "null");
        // The settings test reads whatever these hold and flips each one, so these values decide
        // which way each switch moves in its first round.
        for (String k : new String[]{"UPIN", "PVISIBLE", "DEFAULTCODE", "PINCODE"}) db.putBoolean(k, true);
        // These static flags survive from one test to the next in the same JVM, so each is set
        // back to false.
        BaseActivity.isWindowFocused = BaseActivity.isPauseChecking = BaseActivity.isBackPressed = false;
        ReflectionHelpers.setStaticField(MyLifecycleHandler.class, "visible", 0); // no screen of an earlier test counts
    }

    /**
     * Idling first lets starts posted to the looper happen. With a class given, the intent's
     * component must match it. With null the intent is returned unchecked, and it may be null:
     * this is how implicit VIEW intents and "nothing started" are read. A null intent with a class
     * given throws.
     */
    static Intent next(Class<?> expected) {
        idle();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (expected != null) assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Arguments alternate a view id and the screen it must start. For example (nav_photos,
     * ImagesSaved.class, nav_videos, VideoSaved.class) makes two taps and checks two intents in
     * order. An odd count throws on the last pair.
     */
    static void opens(Activity a, Object... idThenScreen) {
        for (int k = 0; k < idThenScreen.length; k += 2) {
            tap(a, (Integer) idThenScreen[k]);
            next((Class<?>) idThenScreen[k + 1]);
        }
    }

    /**
     * setup runs create, start, resume and visible. A null intent leaves Robolectric to build a
     * default one.
     */
    static <T extends Activity> T open(Class<T> cls, Intent i) { return Robolectric.buildActivity(cls, i).setup().get(); }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * The theme id is read by reflection, and the tests compare it with the app's light and night
     * style ids.
     */
    static int theme(Activity a) { return ReflectionHelpers.callInstanceMethod(a, "getThemeResId"); }

    /** All-files access is held by default here (app op allowed); the camera is asked at run time. */
    void grantCamera() { shadowOf(app).grantPermissions(Manifest.permission.CAMERA); }

    /** The host delivers no broadcast to manifest receivers: resolve the receiver as the system does and call it. */
    void deliverToManifestReceiver(Intent i) throws Exception {
        // The intent is resolved by its action and data, as the platform resolves receivers. The
        // first match must be Listener, which is then instantiated and called directly with the
        // application context.
        String name = app.getPackageManager().queryBroadcastReceivers(i, 0).get(0).activityInfo.name;
        assertEquals(Listener.class.getName(), name);
        ((BroadcastReceiver) Class.forName(name).newInstance()).onReceive(app, i);
    }

    @Test
    public void homeOpensEachScreenOnceGrantedAndAsksBeforeExit() {
        NavigationActivity home = open(NavigationActivity.class, null);
        // The camera rationale flag is set before the first tap. The test then expects the denial
        // to show failed_permission and to open no screen.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        tap(home, R.id.nav_photos);
        // The photos tap asks for the camera instead of opening the vault. Sending DENIED through
        // onRequestPermissionsResult is how the platform answers that request.
        ShadowActivity.PermissionsRequest req = shadowOf(home).getLastRequestedPermission();
        home.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(home.getString(R.string.failed_permission), toast.getText().toString());
        // Drains every intent started so far. Any present must lack a component, so no vault
        // screen was opened while the camera was refused.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) assertNull(i.getComponent());

        grantCamera();
        opens(home, R.id.nav_photos, ImagesSaved.class, R.id.nav_videos, VideoSaved.class, R.id.nav_audio, AudioSaved.class,
                R.id.nav_documents, DocumentsSaved.class, R.id.nav_intruders, IntruderAlertPhotos.class,
                R.id.nav_moreApps, AppLockerSelectActivity.class, R.id.nav_settings, SettingsActivity.class);
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        // performIdentifierAction fires the menu item the way a tap in the drawer would.
        drawer.performIdentifierAction(R.id.menu_document, 0);
        next(DocumentsSaved.class);
        // The privacy and rating entries start implicit intents, so next(null) is used and only
        // the data URI is compared.
        drawer.performIdentifierAction(R.id.menu_privacy, 0);
        assertEquals(home.getString(R.string.privacy_policy_url), next(null).getDataString()); // VIEW intents
        tap(home, R.id.nav_rateus);
        assertEquals("market://details?id=" + app.getPackageName(), next(null).getDataString());
        String ad = text(home, R.id.ad_title);
        // The title is checked against a fixed list of house ads, and the actual text is the
        // failure message.
        assertTrue(ad, Arrays.asList("Ultimate Drift", "Zombie Madness", "Vid Pro HD").contains(ad));

        home.onBackPressed(); // the exit dialog; "don't ask again" ticked
        // Back only opens the dialog; the activity keeps running until the positive action is
        // pressed.
        assertFalse(home.isFinishing());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).setPromptCheckBoxChecked(true);
        press(DialogAction.POSITIVE);
        assertTrue(home.isFinishing());
        // A new home finishes on its first back press with no dialog, so the ticked box outlasts
        // the activity that showed it.
        home = open(NavigationActivity.class, null);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void settingsSwitchesStoreTheirKeysAndDarkThemeRestartsHome() {
        grantCamera();
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        // With a pattern already stored, the pattern switch can store UPATTERN without queuing a
        // PatternSetupActivity start. A queued start would put the later next() checks out of
        // step.
        db.putString("PATTERN", "0125");
        // ids and keys are parallel: the switch ids[k] stores keys[k], and the switches are
        // flipped in this order.
        int[] ids = {R.id.use_fingerprint, R.id.use_pattern, R.id.pattern_visible, R.id.use_pin, R.id.use_alert,
                R.id.use_stealth, R.id.use_default_code, R.id.use_pin_code};
        String[] keys = {"FPRINT", "UPATTERN", "PVISIBLE", "UPIN", "ALERTS", "STEALTH", "DEFAULTCODE", "PINCODE"};
        for (boolean on : new boolean[]{true, false}) { // pattern, alerts, stealth on and PIN off; then back
            // A fresh screen each round, so every switch's starting state comes from SmallDB.
            SettingsActivity s = open(SettingsActivity.class, null);
            for (int k = 0; k < ids.length; k++) {
                SwitchButton sw = s.findViewById(ids[k]);
                // Each switch must first mirror its key, and after idling the key must hold the
                // opposite value. For example, UPIN starts true, so round one finds use_pin
                // checked and turns it off, and round two turns it back on.
                boolean stored = db.getBoolean(keys[k]);
                assertEquals(keys[k], stored, sw.isChecked());
                sw.setChecked(!stored);
                idle();
                assertEquals(keys[k], !stored, db.getBoolean(keys[k]));
            }
            // After round one UPATTERN and STEALTH are on and UPIN off, so the pattern and stealth
            // groups show and the PIN group hides. Round two reverses all three.
            assertEquals(on, s.findViewById(R.id.pattern_settings).getVisibility() == View.VISIBLE);
            assertEquals(on, s.findViewById(R.id.stealth_settings).getVisibility() == View.VISIBLE);
            assertEquals(!on, s.findViewById(R.id.pin_settings).getVisibility() == View.VISIBLE);
        }

        // The controller is kept because c.get() returns the recreated instance after the theme
        // switch.
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        opens(c.get(), R.id.change_pin, PinSetupActivity.class, R.id.change_pattern, PatternSetupActivity.class,
                R.id.security_ques_settings, SecurityQuestionActivity.class, R.id.tutorial, IntroSlidesActivity.class);
        // The instance from before the toggle is kept, so the test can show it was replaced.
        SettingsActivity day = c.get();
        assertEquals(R.style.AppTheme_Base_Light, theme(day));
        // The day/night toggle stores DARK_THEME and recreates the screen, and the new instance is
        // built with the night style.
        tap(day, R.id.dayornight);
        assertTrue(db.getBoolean("DARK_THEME"));
        assertNotSame(day, c.get());
        assertEquals(R.style.AppTheme_Base_Night, theme(c.get()));
        // Back from the recreated settings starts home, and home is built from that intent and
        // must use the night style too.
        c.get().onBackPressed();
        assertEquals(R.style.AppTheme_Base_Night, theme(open(NavigationActivity.class, next(NavigationActivity.class))));
    }

    @Test
    public void patternIsSetThenChangedOnlyAfterTheOldOne() {
        SettingsActivity s = open(SettingsActivity.class, null);
        ((SwitchButton) s.findViewById(R.id.use_pattern)).setChecked(true);
        PatternSetupActivity p = open(PatternSetupActivity.class, next(PatternSetupActivity.class));
        // Back is refused while no pattern is set; the screen stays open.
        p.onBackPressed();
        assertFalse(p.isFinishing());
        drawPattern(p.findViewById(R.id.setup_pattern_lock_view), 0, 1, 2, 5);
        press(DialogAction.POSITIVE);
        // The pattern is stored as its dot indices joined together: 0, 1, 2, 5 becomes "0125".
        assertTrue(p.isFinishing() && db.getBoolean("UPATTERN") && db.getString("PATTERN").equals("0125"));

        tap(s, R.id.change_pattern);
        p = open(PatternSetupActivity.class, next(PatternSetupActivity.class));
        // The old-pattern prompt is captured. A wrong drawing (6, 7, 8) leaves it unchanged, the
        // stored one switches it to drawnewpattern, and the third drawing, 0, 4, 8, is saved as
        // "048".
        String ask = text(p, R.id.txtoldnewpattern);
        drawPattern(p.findViewById(R.id.setup_pattern_lock_view), 6, 7, 8);
        assertEquals(ask, text(p, R.id.txtoldnewpattern));
        drawPattern(p.findViewById(R.id.setup_pattern_lock_view), 0, 1, 2, 5);
        assertEquals(p.getString(R.string.drawnewpattern), text(p, R.id.txtoldnewpattern));
        drawPattern(p.findViewById(R.id.setup_pattern_lock_view), 0, 4, 8);
        press(DialogAction.POSITIVE);
        assertTrue(p.isFinishing() && db.getString("PATTERN").equals("048"));
    }

    @Test
    public void pinChangeAsksTheOldPinFirst() {
        grantCamera();
        tap(open(SettingsActivity.class, null), R.id.change_pin);
        PinSetupActivity p = open(PinSetupActivity.class, next(PinSetupActivity.class));
        // The flow matches the pattern test: 9999 is rejected against setUp's 1234, 1234 switches
        // the prompt to typenewpin, and 5678 is confirmed and stored.
        String ask = text(p, R.id.txtoldnewpin);
        typePin(p.findViewById(R.id.setup_pin_lock_view), "9999");
        assertEquals(ask, text(p, R.id.txtoldnewpin));
        typePin(p.findViewById(R.id.setup_pin_lock_view), "1234");
        assertEquals(p.getString(R.string.typenewpin), text(p, R.id.txtoldnewpin));
        typePin(p.findViewById(R.id.setup_pin_lock_view), "5678");
        press(DialogAction.POSITIVE);
        assertTrue(p.isFinishing() && db.getString("PIN").equals("5678"));
    }

    @Test
    public void stealthHidesTheLauncherUntilTheCodeOrTheDialledPin() throws Exception {
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        ((SwitchButton) c.get().findViewById(R.id.use_stealth)).setChecked(true);
        // Idling runs any work posted by the switch change before the screen goes to the
        // background.
        idle();
        c.pause().stop(); // home button: the app goes to the background
        PackageManager pm = app.getPackageManager();
        ComponentName main = new ComponentName(app, MainActivity.class);
        // With stealth on, going to the background leaves MainActivity's component disabled, which
        // hides the launcher entry.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(main));

        // screen off wipes TEMP_PATH; it, another number and a wrong dial code leave the launcher hidden
        File temp = new File(App.TEMP_PATH, "opened.pdf");
        // createNewFile needs TEMP_PATH to exist already. The assertion fails if the file could
        // not be made or was already there.
        assertTrue(temp.createNewFile());
        // A dynamic broadcast, which Robolectric delivers to registered receivers when the looper
        // idles.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertFalse(temp.exists());
        // An ordinary number, and a dial code carrying a PIN other than the stored 1234, must
        // start nothing and must leave the component disabled.
        for (String number : new String[]{"5551234", "*9999##"})
            deliverToManifestReceiver(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        // next(null) returning null means no screen was started.
        assertNull(next(null));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(main));

        // The secret-code broadcast starts MainActivity and enables the launcher component again.
        deliverToManifestReceiver(new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://1122")));
        next(MainActivity.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(main));
        // The component is disabled again by hand, so the dialled-PIN route is also tested from
        // the hidden state.
        pm.setComponentEnabledSetting(main, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        // The stored PIN wrapped as "*" + "1234" + "##" opens home directly and enables the
        // component again.
        deliverToManifestReceiver(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "*1234##"));
        next(NavigationActivity.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(main));
    }

    /** Night theme (and the video player's bar in both): texts read at 4.5:1 or more; the Material dialogs stay light (white). */
    @Test
    public void nightThemeTextsReadClearly() throws Exception {
        // DARK_THEME is set before any activity is built, so each one takes the night style when
        // it is created.
        db.putBoolean("DARK_THEME", true);
        MainActivity lock = open(MainActivity.class, null);
        // The forgot link is checked against the window background colour of the lock screen's
        // theme.
        readable(((TextView) lock.findViewById(R.id.forgot_pin)).getCurrentTextColor(), colour(lock, android.R.attr.colorBackground));
        open(NavigationActivity.class, null).onBackPressed(); // the exit dialog
        MaterialDialog exit = (MaterialDialog) ShadowDialog.getLatestDialog();
        for (DialogAction a : new DialogAction[]{DialogAction.POSITIVE, DialogAction.NEGATIVE})
            readable(exit.getActionButton(a).getCurrentTextColor(), Color.WHITE);
        CompoundButton box = exit.getView().findViewById(com.afollestad.materialdialogs.R.id.md_promptCheckbox);
        // The tint is checked in both the unchecked and checked states. The fallback 0 is fully
        // transparent, so if a state had no colour, white would be compared with white at ratio 1
        // and the check would fail.
        for (int[] state : new int[][]{{android.R.attr.state_enabled}, {android.R.attr.state_enabled, android.R.attr.state_checked}})
            readable(box.getButtonTintList().getColorForState(state, 0), Color.WHITE);

        // An empty file in the cache is enough for the dialog to be built and shown here.
        File song = new File(lock.getCacheDir(), "song.mp3");
        assertTrue(song.createNewFile());
        AudioPlayerDialog player = new AudioPlayerDialog(lock, song.getPath(), "song");
        player.show();
        for (int id : new int[]{R.id.cancelButton, R.id.stopButton, R.id.playButton})
            readable(((TextView) player.findViewById(id)).getCurrentTextColor(), colour(player.getContext(), android.R.attr.colorBackground));
        for (int theme : new int[]{R.style.AppTheme_Base_Light, R.style.AppTheme_Base_Night}) { // the player's bar, over the black video
            // Inflating the layout through a themed wrapper applies each style without starting
            // the video screen; only the toolbar is used.
            Toolbar bar = LayoutInflater.from(new ContextThemeWrapper(app, theme)).inflate(R.layout.activity_videoplayer, null).findViewById(R.id.videoPlayer_toolbar);
            // setTitle adds the title TextView to the toolbar, and the loop below finds it among
            // the children.
            bar.setTitle("clip");
            for (int i = 0; i < bar.getChildCount(); i++)
                if (bar.getChildAt(i) instanceof TextView) readable(((TextView) bar.getChildAt(i)).getCurrentTextColor(), Color.BLACK);
        }
    }

    /**
     * Resolves one colour attribute from the context's theme, giving 0 if it is unset. The finally
     * block recycles the TypedArray even if getColor throws.
     */
    static int colour(Context c, int attr) {
        TypedArray a = c.obtainStyledAttributes(new int[]{attr});
        try { return a.getColor(0, 0); } finally { a.recycle(); }
    }

    /** WCAG contrast of fg (blended over bg) against bg. */
    static void readable(int fg, int bg) {
        // l[0] is the relative luminance of fg composited over bg; l[1] is that of bg alone.
        double[] l = new double[2];
        for (int k = 0; k < 2; k++)
            for (int ch = 16, w = 0; ch >= 0; ch -= 8, w++) {
                // With alpha a, each blended channel is a·fg + (1−a)·bg. For k == 1 the fg term is
                // dropped and bg is weighted 1. Example: 0x80FFFFFF over black gives a = 128/255
                // and a channel value of 128/255.
                double a = Color.alpha(fg) / 255.0, v = ((k == 0 ? a * (fg >> ch & 255) : 0) + (k == 0 ? 1 - a : 1) * (bg >> ch & 255)) / 255;
                // The channel is linearised with the sRGB curve and weighted 0.2126, 0.7152 or
                // 0.0722.
                l[k] += new double[]{.2126, .7152, .0722}[w] * (v <= .03928 ? v / 12.92 : Math.pow((v + .055) / 1.055, 2.4));
            }
        // Lighter over darker, each plus 0.05. White on black gives 1.05 / 0.05 = 21, and equal
        // colours give 1.
        double ratio = (Math.max(l[0], l[1]) + .05) / (Math.min(l[0], l[1]) + .05);
        assertTrue(String.format("#%08X on #%08X: %.2f", fg, bg, ratio), ratio >= 4.5);
    }

    @Test
    public void leavingFromAVaultScreenLocksTheVault() {
        grantCamera();
        ActivityController<NavigationActivity> home = Robolectric.buildActivity(NavigationActivity.class).setup();
        tap(home.get(), R.id.nav_photos);
        // The vault screen is built from the intent home started, as the real navigation would do
        // it.
        ActivityController<ImagesSaved> vault = Robolectric.buildActivity(ImagesSaved.class, next(ImagesSaved.class)).setup();
        // Pausing home alone, as when the vault screen covers it, must not finish it.
        home.pause().stop();
        assertFalse(home.get().isFinishing());
        // Once the vault stops too and no screen of the app is visible, both activities finish.
        vault.pause().stop();
        assertTrue(home.get().isFinishing() && vault.get().isFinishing());
        // A new lock screen opens on the PIN layout, and no other screen was started along the
        // way.
        assertEquals(View.VISIBLE, open(MainActivity.class, null).findViewById(R.id.PinLayout).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bannerHidesAfterTheFailedLoad() {
        NavigationActivity home = open(NavigationActivity.class, null);
        // Idling lets the banner's load attempt end. The test expects it to fail here, after which
        // the container is GONE.
        idle();
        assertEquals(View.GONE, home.findViewById(R.id.banner_container).getVisibility());
    }
}
