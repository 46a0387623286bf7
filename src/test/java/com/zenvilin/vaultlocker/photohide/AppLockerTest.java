/*
 * Robolectric tests for the app-lock flow. Each test starts by installing three fake packages, two
 * launcher apps and one flagged as a system app, and by clearing currentAppService's static state.
 * The tests share three kinds of state with the app code: the SmallDB keys, DBHelper's locked-app
 * records and currentAppService's static fields. The service tests move an app to the front by
 * raising its UsageStats last-used time and then wait for the service to react. The pattern test
 * builds the lock screen directly with the intent the service would send.
 */
package com.zenvilin.vaultlocker.photohide;

import static com.zenvilin.vaultlocker.photohide.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import android.os.ResultReceiver;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvilin.vaultlocker.photohide.activities.AppLockerActivity;
import com.zenvilin.vaultlocker.photohide.activities.AppLockerSelectActivity;
import com.zenvilin.vaultlocker.photohide.db.DBHelper;
import com.zenvilin.vaultlocker.photohide.services.currentAppService;
import com.zenvilin.vaultlocker.photohide.utils.SmallDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;


/** J15 (choose apps to lock, master switch) and J16 (the lock screen over a locked app). */
@RunWith(RobolectricTestRunner.class)
public class AppLockerTest {
    static final String CHAT = "com.example.chat", NOTES = "com.example.notes";
    Application app = RuntimeEnvironment.getApplication();
    /**
     * This is compared with the component of started and stopped service intents.
     */
    ComponentName SERVICE = new ComponentName(app, currentAppService.class);
    /**
     * Because SmallDB always opens the same prefs file, this reads and writes the settings the app
     * code uses.
     */
    SmallDB db = new SmallDB(app);
    ServiceController<currentAppService> service;
    /**
     * These are the UsageStats objects given to the shadow UsageStatsManager, set by grantUsage so
     * toFront can change them.
     */
    UsageStats chat, notes;

    @Before
    public void setUp() {
        install(CHAT, "Chat", 0);
        install(NOTES, "Notes", 0);
        install("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM);
        // Static fields outlive a single test in the same JVM, so polling is unpaused and no
        // current or previous app is remembered.
        currentAppService.pauseService = false;
        currentAppService.currentApp = currentAppService.prevApp = null;
    }

    @After
    public void tearDown() {
        // The service is built only in some tests; destroying it keeps its polling from running
        // into the next test.
        if (service != null) service.destroy();
    }

    /**
     * Registers a package with a MAIN/LAUNCHER activity so it turns up in launcher queries. The
     * flags argument marks the system entry with FLAG_SYSTEM.
     */
    private void install(String pkg, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher filter can only be attached to an activity the shadow already knows about.
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, launcher);
    }

    /** Usage access: both apps used today; the one used last (notes) is in front. */
    private void grantUsage() {
        for (String pkg : new String[]{CHAT, NOTES}) {
            // A window from 0 to Long.MAX_VALUE puts the stats inside any queried range. Last-used
            // times of 1 for chat and 2 for notes make notes the most recent app.
            UsageStats s = UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(0)
                    .setLastTimeStamp(Long.MAX_VALUE).setLastTimeUsed(pkg.equals(CHAT) ? 1 : 2).build();
            shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY, s);
            if (pkg.equals(CHAT)) chat = s; else notes = s;
        }
    }

    /** The app comes to the front; the Timer thread iterates the stats, so only a field changes. */
    private static void toFront(UsageStats s, long time) {
        ReflectionHelpers.setField(s, "mLastTimeUsed", time);
    }

    /**
     * Only attached children are searched, so the list must be laid out first. It returns null
     * when no row shows the label.
     */
    private static View row(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (label.equals(((TextView) v.findViewById(R.id.textDetails)).getText().toString())) return v;
        }
        return null;
    }

    private static int lockIcon(View row) {
        // This gives the drawable's resource id, to compare against R.drawable.locked or
        // R.drawable.unlocked.
        return shadowOf(((ImageView) row.findViewById(R.id.image_card_lock)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void chooseAppsAndMasterSwitch() {
        // Notes is locked before the screen is built, so its row starts with the locked icon.
        DBHelper locked = new DBHelper(app);
        locked.lockApp(NOTES);
        AppLockerSelectActivity a = Robolectric.buildActivity(AppLockerSelectActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.image_recycler);
        // Measuring in UNSPECIFIED mode and then laying out 5000 px tall gives every app a child
        // view before row() searches for it.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        View chatRow = row(list, "Chat");
        assertNotNull(((ImageView) chatRow.findViewById(R.id.image_card)).getDrawable());
        assertEquals(R.drawable.unlocked, lockIcon(chatRow));
        assertEquals(R.drawable.locked, lockIcon(row(list, "Notes")));
        // The package flagged FLAG_SYSTEM gets no row.
        assertNull(row(list, "System"));

        // No usage access: the switch asks for it and stores nothing.
        SwitchCompat sw = a.findViewById(R.id.applock_switch);
        sw.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Accept Usage Access Permission", dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertFalse(db.getBoolean("applock"));
        assertNull(shadowOf(app).getNextStartedService());

        // Access granted: off stores false and stops the service, on stores true and starts it.
        grantUsage();
        ShadowSettings.setCanDrawOverlays(true);
        sw.performClick();
        assertFalse(db.getBoolean("applock"));
        assertEquals(SERVICE, shadowOf(app).getNextStoppedService().getComponent());
        sw.performClick();
        idle();
        assertTrue(db.getBoolean("applock"));
        assertEquals(SERVICE, shadowOf(app).getNextStartedService().getComponent());

        // A tap locks the app, another unlocks it.
        row(list, "Chat").performClick();
        idle();
        assertTrue(locked.isAppLocked(CHAT));
        assertEquals(R.drawable.locked, lockIcon(row(list, "Chat")));
        row(list, "Chat").performClick();
        idle();
        assertFalse(locked.isAppLocked(CHAT));

        sw.performClick();
        assertFalse(db.getBoolean("applock"));
        assertEquals(SERVICE, shadowOf(app).getNextStoppedService().getComponent());
        locked.close();
    }

    @Test
    public void lockedAppAsksForThePin() throws Exception {
        // Stored settings for this test: a PIN lock with 1234, NEW set to false, and app lock on.
        db.putBoolean("NEW", false);
        db.putBoolean("UPIN", true);
        db.putString("PIN", "1234");
        db.putBoolean("applock", true);
        DBHelper locked = new DBHelper(app);
        // Chat is locked and the helper closed before the service starts, so the service finds the
        // lock in the database.
        locked.lockApp(CHAT);
        locked.close();
        grantUsage();
        service = Robolectric.buildService(currentAppService.class).create().startCommand(0, 1);

        // Notes (not locked) in front: no lock screen. Then chat comes to the front.
        waitFor(() -> NOTES.equals(currentAppService.currentApp));
        // A last-used time of 3 beats notes' 2, so chat becomes the front app.
        toFront(chat, 3);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        AppLockerActivity lock = lockScreen(CHAT);

        // After a wrong PIN the screen stays open and polling stays paused.
        typePin(lock.findViewById(R.id.pin_lock_view), "1111");
        assertFalse(lock.isFinishing());
        assertTrue(currentAppService.pauseService);

        typePin(lock.findViewById(R.id.pin_lock_view), "1234");
        assertTrue(lock.isFinishing());
        // sendIn resumed the polling; chat stays in front and is not locked again.
        waitFor(() -> CHAT.equals(currentAppService.prevApp) && CHAT.equals(currentAppService.currentApp) && !currentAppService.pauseService);
        assertNull(shadowOf(app).peekNextStartedActivity());

        // Leaving for notes and coming back locks again; back goes to the home screen.
        toFront(notes, 4);
        waitFor(() -> NOTES.equals(currentAppService.currentApp));
        toFront(chat, 5);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        lock = lockScreen(CHAT);
        lock.onBackPressed();
        assertTrue(lock.isFinishing());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // App lock turned off: the service stops itself.
        db.putBoolean("applock", false);
        Intent[] stopped = new Intent[1];
        // A one-slot array lets the lambda keep the intent that getNextStoppedService consumes.
        waitFor(() -> (stopped[0] = shadowOf(app).getNextStoppedService()) != null);
        assertEquals(SERVICE, stopped[0].getComponent());
    }

    /** A second start while running (the restart onTaskRemoved asks for) leaves no poller behind the stop. */
    @Test
    public void restartedServiceStopsAllPolling() {
        db.putBoolean("applock", true);
        grantUsage();
        // Taking a snapshot first means only threads started during this test are counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Robolectric.buildService(currentAppService.class).create().startCommand(0, 1).startCommand(0, 2).destroy();
        // java.util.Timer threads are named "Timer-" plus a number by default, so this waits until
        // no such new thread is left.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> !before.contains(t) && t.getName().startsWith("Timer")));
    }

    /** A pattern-only user gets the pattern, not the PIN pad, and unlocks with it. */
    @Test
    public void patternOnlyUserUnlocksWithThePattern() {
        db.putBoolean("NEW", false);
        db.putBoolean("UPATTERN", true);
        // The stored pattern matches the nodes drawn below: 0, 1, 2, 5.
        db.putString("PATTERN", "0125");
        String[] sent = new String[1];
        // With a null handler, ResultReceiver.send calls onReceiveResult directly on the sending
        // thread, so sent[0] is set before the final assertion.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int code, Bundle data) {
                sent[0] = data.getString(currentAppService.KEY_MESSAGE);
            }
        };
        // The intent currentAppService sends for a locked app.
        Intent intent = new Intent(app, AppLockerActivity.class).putExtra("pkgname", CHAT)
                .putExtra(currentAppService.KEY_RECEIVER, receiver);
        AppLockerActivity lock = Robolectric.buildActivity(AppLockerActivity.class, intent).setup().get();
        assertEquals(View.GONE, lock.findViewById(R.id.PinLayout).getVisibility());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.PatternLayout).getVisibility());
        drawPattern(lock.findViewById(R.id.pattern_lock_view), 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
        assertEquals("sendIn", sent[0]);
    }

    /**
     * Consumes the next started activity, checks that it targets AppLockerActivity for pkg, and
     * builds it. The label check is fixed to "Chat", so only CHAT can be passed.
     */
    private AppLockerActivity lockScreen(String pkg) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLockerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(pkg, intent.getStringExtra("pkgname"));
        AppLockerActivity lock = Robolectric.buildActivity(AppLockerActivity.class, intent).setup().get();
        idle();
        assertEquals("Chat", ((TextView) lock.findViewById(R.id.app_name)).getText().toString());
        assertNotNull(((ImageView) lock.findViewById(R.id.app_logo)).getDrawable());
        return lock;
    }
}
