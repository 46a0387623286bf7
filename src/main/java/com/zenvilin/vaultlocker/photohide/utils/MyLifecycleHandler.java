package com.zenvilin.vaultlocker.photohide.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's visible (started, not yet stopped) activities. Activity.onStop reports the stop
 * here before returning, so BaseActivity, which asks after super.onStop(), sees false only when
 * its activity was the last visible one. When moving from A to B, B starts before A stops, so the
 * answer stays true. An activity stopped for a configuration change (rotation, recreate()) is
 * replaced at once, so it stays counted until its new instance starts.
 */
public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private static int visible;
    private static boolean changingConfigurations;

    public static boolean isApplicationInForeground() {
        return visible > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (changingConfigurations) {
            changingConfigurations = false;
        } else {
            visible++;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity.isChangingConfigurations()) {
            changingConfigurations = true;
        } else {
            visible--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
