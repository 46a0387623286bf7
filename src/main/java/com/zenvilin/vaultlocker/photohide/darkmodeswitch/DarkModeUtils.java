package com.zenvilin.vaultlocker.photohide.darkmodeswitch;

import android.app.Activity;
import android.content.Context;

import com.zenvilin.vaultlocker.photohide.utils.SmallDB;

/**
 * Stores the night-mode choice (under the same "DARK_THEME" key SettingsActivity writes) and
 * whether it changed since the screens were last rebuilt.
 */
public class DarkModeUtils {
    private static final String KEY_NIGHT = "DARK_THEME";
    private static final String KEY_CHANGED = "DARK_THEME_CHANGED";
    private final Context context;
    private final SmallDB smallDB;

    public DarkModeUtils(Context context) {
        this.context = context;
        smallDB = new SmallDB(context);
    }

    public boolean isNightModeEnabled() {
        return smallDB.getBoolean(KEY_NIGHT);
    }

    public void setIsNightModeEnabled(boolean isNight) {
        smallDB.putBoolean(KEY_NIGHT, isNight);
        smallDB.putBoolean(KEY_CHANGED, true);
    }

    /** Must be called before setContentView to take effect on the layout. */
    public void setAppTheme(int styleRes) {
        if (context instanceof Activity) {
            ((Activity) context).setTheme(styleRes);
        }
    }

    public boolean isModeChanged() {
        return smallDB.getBoolean(KEY_CHANGED);
    }

    public void setIsChanged(boolean changed) {
        smallDB.putBoolean(KEY_CHANGED, changed);
    }
}
