/*
 * A key-value store kept in one SharedPreferences file. Each call looks the application context up
 * again. When there is none, reads return their defaults and writes do nothing. The putters save
 * with apply(), while sync() uses commit().
 */
package com.veltadex.mentor.feature.account.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltadex.mentor.common.helper.ApplicationHelper;

/**
 * The old screens' key-value store (city, drafts, hints shown, cached lists) in its own
 * SharedPreferences file; clear() empties it on logout. Without an application context reads give
 * their defaults and writes are dropped.
 */
public final class PreferenceStore {

    /**
     * Data lives under this file name only, so renaming it leaves earlier values behind and
     * unread.
     */
    private static final String PREFERENCES_NAME = "mentor_old_preferences";

    private static final PreferenceStore INSTANCE = new PreferenceStore();

    private PreferenceStore() {
    }

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    /**
     * Resolved on every call rather than cached, so calls made before the application context
     * exists start working once it does.
     */
    private SharedPreferences preferences() {
        Context context = ApplicationHelper.getApplicationContext();
        return context == null ? null : context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "", not null. get() gives the same result.
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String get(String key) {
        return getString(key);
    }

    public String getString(String key, String defaultValue) {
        SharedPreferences preferences = preferences();
        return preferences == null ? defaultValue : preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            // apply() updates memory at once and writes to disk in the background, so a read right
            // after sees the new value.
            preferences.edit().putString(key, value).apply();
        }
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences preferences = preferences();
        return preferences == null ? defaultValue : preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    public int getInt(String key, int defaultValue) {
        SharedPreferences preferences = preferences();
        return preferences == null ? defaultValue : preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            preferences.edit().putInt(key, value).apply();
        }
    }

    /**
     * Removes every key in this file only; other preference files stay as they are.
     */
    public void clear() {
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            preferences.edit().clear().apply();
        }
    }

    /** Writes what was stored so far to disk now. */
    public static void sync() {
        // commit() returns only when its write step is done, so this blocks the calling thread.
        // The editor carries no changes of its own.
        SharedPreferences preferences = INSTANCE.preferences();
        if (preferences != null) {
            preferences.edit().commit();
        }
    }
}
