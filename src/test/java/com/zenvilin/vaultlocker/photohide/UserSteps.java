package com.zenvilin.vaultlocker.photohide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lassi.presentation.picker.PickerActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the job tests do as a user would: let the app's work finish, tap, type a PIN, draw a pattern, answer a dialog, pick files. */
final class UserSteps {
    private UserSteps() {
    }

    /**
     * Lets the app's AsyncTasks (all on AsyncTask's serial thread) finish and the main looper run what falls due
     * in the next half second; four rounds, for the tasks and posts that start others. The clock stands still
     * while a task runs.
     */
    static void idle() {
        for (int i = 0; i < 4; i++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            try {
                assertTrue("background work still running", done.await(20, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** Idles until the condition holds, for work on threads of its own (the picker's listing, Glide, a Timer). */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) { // asked once a round: a condition may take what it finds
            assertTrue("timed out", i < 1000);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void tap(View view) {
        assertTrue(view.performClick());
        idle();
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Presses a button of the Material dialog shown last. */
    static void press(DialogAction which) {
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(which));
    }

    /** Taps the digit keys of the PIN pad. */
    static void typePin(View pad, String digits) {
        for (char c : digits.toCharArray()) {
            ArrayList<View> key = new ArrayList<>();
            pad.findViewsWithText(key, String.valueOf(c), View.FIND_VIEWS_WITH_TEXT);
            key.get(0).performClick();
        }
        idle();
    }

    /** Draws the dots (row * 3 + column) on the pattern view in one stroke through their centres. */
    static void drawPattern(View pattern, int... dots) {
        for (int i = 0; i <= dots.length; i++) {
            int d = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pattern.dispatchTouchEvent(MotionEvent.obtain(0, i, action, pattern.getWidth() * (d % 3 * 2 + 1) / 6f,
                    pattern.getHeight() * (d / 3 * 2 + 1) / 6f, 0));
        }
        idle();
    }

    /**
     * Taps launchId on the vault, ticks the first n files the picker lists, taps Done and hands the picker's result
     * back. The vault goes to the background meanwhile and must stay open.
     */
    static void pick(ActivityController<? extends Activity> vault, int launchId, int n) {
        Activity screen = vault.get();
        idle();
        screen.findViewById(launchId).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), asked.getComponent().getClassName());
        vault.pause();
        ActivityController<PickerActivity> picker = Robolectric.buildActivity(PickerActivity.class, asked).setup();
        vault.stop();
        assertFalse(screen.isFinishing());
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.get().findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(0);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(n, list.getCount());
        for (int i = 0; i < n; i++) list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        root.getChildAt(1).performClick(); // Done
        shadowOf(screen).receiveResult(asked, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        picker.pause();
        vault.restart().resume();
        picker.stop().destroy();
        idle();
    }
}
