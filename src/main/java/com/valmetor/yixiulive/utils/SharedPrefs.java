/*
 * Wraps the application's default SharedPreferences; getDefault builds a new wrapper around that
 * same store on each call. Reads fall back to the given default, and writes go through apply,
 * which updates memory at once and saves to disk in the background.
 */
package com.valmetor.yixiulive.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valmetor.yixiulive.HkApplication;

/**
 * The application's default preferences.
 */
public class SharedPrefs {

    private final SharedPreferences prefs;

    /**
     * Private, so getDefault is the only way to get an instance.
     */
    private SharedPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static SharedPrefs getDefault() {
        return new SharedPrefs(PreferenceManager.getDefaultSharedPreferences(HkApplication.getInstance()));
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return prefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
