/*
 * Finds the launcher activity of the app's own package, builds it through create, start and
 * resume, and prints its visible view tree. While the shown screen is finishing and has started
 * another, the next one is built from that intent, the main looper idled, and printed in turn. The
 * loop ends on the screen that stays open. walk prints only visible views with an id or non-empty
 * text, indenting two spaces per level.
 */
package com.zenvilin.vaultlocker.photohide;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The README's start command: starts the launcher of the packaged manifest and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match; an empty result throws, so a manifest with no launcher fails the
        // run.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        print(activity);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        // Stops at a screen that stays open or one that started nothing.
        while (next != null && activity.isFinishing()) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper();
            print(activity);
            next = Shadows.shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished, started the next screen)" : ""));
        walk(activity.getWindow().getDecorView(), "");
    }

    private static void walk(View v, String indent) {
        // Returning before the children are visited means a hidden group hides its whole subtree
        // from the print.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() == View.NO_ID ? "" : " #" + name(v);
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    private static String name(View v) {
        try {
            // An id with no resource entry makes this throw Resources.NotFoundException, a
            // RuntimeException, and the bare number is printed instead.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return Integer.toString(v.getId());
        }
    }
}
