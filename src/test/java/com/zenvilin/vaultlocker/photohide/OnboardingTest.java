/*
 * Robolectric tests walk the first run, PIN setup with its recovery key, the security question,
 * unlocking by PIN, pattern and fingerprint, intruder photos after wrong PINs, and both forgot-PIN
 * routes. Each flow pops the intent the previous activity started and builds the next screen from
 * it, so screens follow in the order a user sees them. Two Camera shadows, picked per test with
 * @Config, decide what the front camera does: one hands a fixed JPEG to the callback, and the
 * other throws on open. firstRun and setPin carry a test past the intro and through PIN setup.
 */
package com.zenvilin.vaultlocker.photohide;

import static com.zenvilin.vaultlocker.photohide.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.hardware.Camera;
import android.hardware.biometrics.BiometricManager;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.afollestad.materialdialogs.*;
import androidx.viewpager.widget.ViewPager;

import com.andrognito.patternlockview.PatternLockView;
import com.blankj.utilcode.util.*;
import com.scottyab.aescrypt.AESCrypt;
import com.zenvilin.vaultlocker.photohide.activities.*;
import com.zenvilin.vaultlocker.photohide.utils.SmallDB;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.io.File;

/** Jobs J1-J6: first run, PIN setup, security question, unlocking, intruder selfie, forgot PIN. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SmallDB db = new SmallDB(app);

    /** The front camera hands over a small JPEG (Robolectric's would hand over none). */
    @Implements(Camera.class)
    public static class FrontCamera extends ShadowCamera {
        /**
         * Compared byte for byte with what assertPhoto decodes from the saved file.
         */
        static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        /**
         * The Camera this shadow belongs to, passed back as the callback's camera.
         */
        @RealObject Camera real;

        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the JPEG callback is called, synchronously; the shutter and raw callbacks are
            // not called.
            jpeg.onPictureTaken(JPEG, real);
        }
    }

    /** Another app holds the front camera: opening it fails. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int id) {
            // The test expects this failure to leave no photo file and to keep the lock screen
            // open.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Before
    public void grant() {
        ShadowEnvironment.addExternalDir("storage");    // isExternalStorageManager() looks at the first one
        // Granted so no screen stops at a permission request.
        shadowOf(app).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        // Idling runs work posted during create and resume before the test reads the screen.
        idle();
        return a;
    }

    private <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app, cls));
    }

    /** Builds the activity started last, checking its class. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // A missing start fails here with a clear assertion instead of a NullPointerException on
        // the next line.
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return start(cls, next);
    }

    private static boolean unlocked(Activity lock) {
        // Pops the next start, so each unlock can be checked only once. A null intent throws
        // instead of returning false.
        Intent n = shadowOf(lock).getNextStartedActivity();
        return lock.isFinishing() && n.getComponent().getClassName().equals(NavigationActivity.class.getName());
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** On PinSetupActivity in new or reset mode: types the PIN, confirms, copies the key. */
    private static void setPin(PinSetupActivity setup, String pin) {
        typePin(setup.findViewById(R.id.setup_pin_lock_view), pin);
        // The first POSITIVE confirms the typed PIN; the second answers the key dialog, which
        // leaves the key on the clipboard.
        press(DialogAction.POSITIVE);
        press(DialogAction.POSITIVE);
        // The flow must end on the security question, started by the setup screen.
        next(setup, SecurityQuestionActivity.class);
    }

    /** The launcher's first run: writes the defaults and starts the intro (taken off the started list). */
    private void firstRun(String pin) {
        // The intro intent is popped so later next() calls see only what follows.
        shadowOf(start(MainActivity.class)).getNextStartedActivity();
        // With null, NEW stays as the first run wrote it; otherwise setup counts as done with the
        // given PIN.
        if (pin == null) return;
        db.putBoolean("NEW", false);
        db.putString("PIN", pin);
    }

    private String clip() {
        // The first clip item's text, which after setPin is the recovery key.
        return app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void j1_firstRunWritesDefaultsShowsIntroThenPinSetup() {
        MainActivity main = start(MainActivity.class);
        // The defaults the first run writes: new user, PIN lock on with a visible pad and the
        // default code, and every optional feature off.
        assertTrue(db.getBoolean("NEW") && db.getBoolean("UPIN") && db.getBoolean("PVISIBLE") && db.getBoolean("DEFAULTCODE"));
        assertFalse(db.getBoolean("FPRINT") || db.getBoolean("UPATTERN") || db.getBoolean("ALERTS") || db.getBoolean("STEALTH"));
        assertEquals("null", db.getString("PATTERN"));
        assertTrue(main.isFinishing());

        IntroSlidesActivity intro = next(main, IntroSlidesActivity.class);
        // The intro's pager is the first child of the first child of the content view.
        ViewPager pager = (ViewPager) ((ViewGroup) ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(5, pager.getAdapter().getCount());        // IntroSlide0..4
        intro.onFinish();                       // what the intro calls when the last slide is done
        assertTrue(intro.isFinishing());
        next(intro, PinSetupActivity.class);
    }

    @Test
    public void j2_setPinWritesPinWarningBackupAndCopiesKey() throws Exception {
        firstRun(null);
        PinSetupActivity setup = start(PinSetupActivity.class);
        typePin(setup.findViewById(R.id.setup_pin_lock_view), "1111");
        press(DialogAction.NEGATIVE);           // try again: the pad starts over
        setPin(setup, "1234");
        assertEquals("1234", db.getString("PIN"));
        // setPin also writes the warning text to a file in ROOT_PATH.
        assertEquals(app.getString(R.string.warning), FileIOUtils.readFile2String(App.ROOT_PATH + "/DO NOT DELETE.txt"));
        // The clipboard key must equal the content of a .bin file in NOMEDIA. Its name is
        // AESCrypt.encrypt of the label "PIN" under the fixed password.
        assertEquals(clip(), FileIOUtils.readFile2String(new File(App.NOMEDIA, AESCrypt.encrypt("ABC1122", "PIN") + ".bin")));
    }

    @Test
    public void j3_securityQuestionSavesAnswerOrSkips() throws Exception {
        db.putBoolean("NEW", true);
        SecurityQuestionActivity q = start(SecurityQuestionActivity.class);
        EditText answer = q.findViewById(R.id.answer);
        tap(q, R.id.btn_save);
        // An empty answer is refused with an error, and the screen stays open.
        assertEquals(app.getString(R.string.must_not_empty), answer.getError().toString());
        assertFalse(q.isFinishing());
        ((Spinner) q.findViewById(R.id.questions)).setSelection(2);
        // Idling lets the spinner's selection listener run before saving.
        idle();
        answer.setText("Blue Cat");
        tap(q, R.id.btn_save);
        // The answer is stored lower-cased, "Blue Cat" as "blue cat", and the question id is the
        // spinner position.
        assertEquals("blue cat", db.getString("answer"));
        assertEquals(2, db.getInt("question_id"));
        assertFalse(db.getBoolean("NEW"));
        // A second NOMEDIA file, named the same way with the label "ANS", holds the answer.
        assertTrue(new File(App.NOMEDIA, AESCrypt.encrypt("ABC1122", "ANS") + ".bin").exists());
        next(q, NavigationActivity.class);

        // The skip route also clears NEW and goes home.
        db.putBoolean("NEW", true);
        SecurityQuestionActivity skip = start(SecurityQuestionActivity.class);
        tap(skip, R.id.skip);
        assertFalse(db.getBoolean("NEW"));
        next(skip, NavigationActivity.class);
    }

    @Test
    public void j4_unlockByPinPatternAndFingerprint() {
        firstRun("1234");
        MainActivity lock = start(MainActivity.class);
        // With only the PIN lock on, the method switcher is hidden.
        assertEquals(View.GONE, lock.findViewById(R.id.security_changer).getVisibility());
        typePin(lock.findViewById(R.id.pin_lock_view), "1111");
        assertFalse(lock.isFinishing());
        typePin(lock.findViewById(R.id.pin_lock_view), "1234");  // the pad was cleared, so these make a fresh PIN
        assertTrue(unlocked(lock));

        db.putBoolean("UPATTERN", true);
        db.putString("PATTERN", "0125");
        lock = start(MainActivity.class);
        // Once a pattern is in use, the switcher shows and its tap brings up the pattern layout.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.security_changer).getVisibility());
        tap(lock, R.id.security_changer);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.PatternLayout).getVisibility());
        PatternLockView pattern = lock.findViewById(R.id.pattern_lock_view);
        // A wrong drawing keeps the screen locked. 0, 1, 2, 5 matches the stored "0125" and
        // unlocks.
        drawPattern(pattern, 0, 4, 8);
        assertFalse(lock.isFinishing());
        drawPattern(pattern, 0, 1, 2, 5);
        assertTrue(unlocked(lock));

        db.putBoolean("UPATTERN", false);
        db.putBoolean("FPRINT", true);
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        lock = start(MainActivity.class);
        // With fingerprint on and biometrics available, the fingerprint icon shows.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.fingerprint_image).getVisibility());
        tap(lock, R.id.fingerprint_image);
        // Completes the prompt the tap opened; idling delivers the success callback.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertTrue(unlocked(lock));
    }

    @Test
    @Config(shadows = FrontCamera.class)
    public void j5_thirdWrongPinTakesIntruderPhotoOnlyWithAlerts() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers a front-facing camera so the lock screen finds one.
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
        firstRun("1234");
        File dir = new File(App.INTRUDER_PATH);
        // Twelve digits are three wrong four-digit PINs: 1111, 2222 and 3333.
        typePin(start(MainActivity.class).findViewById(R.id.pin_lock_view), "111122223333");
        assertEquals(0, dir.list().length);      // alerts off

        db.putBoolean("ALERTS", true);
        MainActivity lock = start(MainActivity.class);
        // Two wrong PINs leave no photo, and the third, on the same screen, takes one, so the
        // count carries across entries.
        typePin(lock.findViewById(R.id.pin_lock_view), "11112222");
        assertEquals(0, dir.list().length);
        typePin(lock.findViewById(R.id.pin_lock_view), "3333");
        assertPhoto(dir);

        Intent i = new Intent(app, AppLockerActivity.class).putExtra("pkgname", app.getPackageName())
                .putExtra("KEY_RECEIVER", new ResultReceiver(null));   // as currentAppService starts it
        AppLockerActivity appLock = start(AppLockerActivity.class, i);
        // The app lock screen also saves one photo after three wrong PINs and stays open.
        typePin(appLock.findViewById(R.id.pin_lock_view), "111122223333");
        assertPhoto(dir);
        assertFalse(appLock.isFinishing());
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void j5_busyCameraTakesNoPhotoAndTheLockScreenStays() {
        firstRun("1234");
        db.putBoolean("ALERTS", true);
        MainActivity lock = start(MainActivity.class);
        typePin(lock.findViewById(R.id.pin_lock_view), "111122223333");
        String[] photos = new File(App.INTRUDER_PATH).list();
        // The folder may never have been created, in which case list() returns null.
        assertTrue(photos == null || photos.length == 0);
        assertFalse(lock.isFinishing());
    }

    private static void assertPhoto(File dir) {
        // Exactly one file, named by digits with .bin, whose content Base64-decodes to the
        // camera's JPEG. It is deleted afterwards so the next check starts from an empty folder.
        File[] photos = dir.listFiles();
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().matches("\\d+\\.bin"));
        assertArrayEquals(FrontCamera.JPEG, EncodeUtils.base64Decode(FileIOUtils.readFile2BytesByStream(photos[0])));
        assertTrue(photos[0].delete());
    }

    @Test
    public void j6_forgotPinByKeyOrAnswerThenNewPinUnlocks() throws Exception {
        firstRun(null);
        setPin(start(PinSetupActivity.class), "1234");
        // The real key from setup is kept. NEW and the answer are then written directly so the
        // lock screen shows with both recovery routes usable.
        String key = clip();
        db.putBoolean("NEW", false);
        db.putString("answer", "blue cat");

        MainActivity lock = start(MainActivity.class);
        // Option 1 is the key route. A wrong key shows t_incorrect_key and starts nothing.
        forgot(lock, 1).setText("not-the-key");
        press(DialogAction.POSITIVE);
        assertEquals(app.getString(R.string.t_incorrect_key), toast());
        assertNull(shadowOf(lock).getNextStartedActivity());
        forgot(lock, 1).setText(key);
        press(DialogAction.POSITIVE);
        // The right key opens PIN setup in reset mode, marked by is_forgot.
        PinSetupActivity reset = next(lock, PinSetupActivity.class);
        assertTrue(db.getBoolean("is_forgot"));
        setPin(reset, "5678");
        // After the reset the old PIN fails and only 5678 unlocks.
        lock = start(MainActivity.class);
        typePin(lock.findViewById(R.id.pin_lock_view), "1234");
        assertFalse(lock.isFinishing());
        typePin(lock.findViewById(R.id.pin_lock_view), "5678");
        assertTrue(unlocked(lock));

        lock = start(MainActivity.class);
        // Option 0 opens the question route.
        forgot(lock, 0);
        ForgotPinActivity forgot = next(lock, ForgotPinActivity.class);
        EditText answer = forgot.findViewById(R.id.answer);
        answer.setText("red dog");
        tap(forgot, R.id.btn_save);
        assertEquals(app.getString(R.string.incorrect_answer), answer.getError().toString());
        // "Blue Cat" is accepted against the stored "blue cat", so case does not matter to the
        // check.
        answer.setText("Blue Cat");
        tap(forgot, R.id.btn_save);
        next(forgot, PinSetupActivity.class);
        assertTrue(db.getBoolean("is_forgot"));
    }

    /** Taps the forgot link and picks option `which` (0 question, 1 key); returns the key dialog's input. */
    private static EditText forgot(Activity lock, int which) {
        tap(lock, R.id.forgot_pin);
        // The dialog's option rows are its recycler's children, in option order.
        dialog().getRecyclerView().getChildAt(which).performClick();
        // Idling lets the next dialog appear before its input is read.
        idle();
        return dialog().getInputEditText();
    }

    /** Text of the last toast (ToastUtils shows it in its own view). */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }
}
