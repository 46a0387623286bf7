/*
 * Wraps one private SharedPreferences file with typed getters. For a missing key they return
 * false, an empty string or 0, so isKeyExist is the only way to tell a stored default from an
 * absent key. Each write goes through apply().
 */
package com.zenvilin.vaultlocker.photohide.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store for the app's settings. Every instance reads and writes the same
 * SharedPreferences file, whatever Context it was built with.
 */
public class SmallDB {
    private static final String PREFS_NAME = "small_db";
    private final SharedPreferences prefs;

    public SmallDB(Context context) {
        // Using the application context means an instance never holds on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk later, so a get right
        // after a put sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * This distinguishes a stored false or 0 from a key that was never written.
     */
    public boolean isKeyExist(String key) {
        return prefs.contains(key);
    }
}
