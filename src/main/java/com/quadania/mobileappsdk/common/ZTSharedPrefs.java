/*
 * Stores and reads single values in SharedPreferences through the application context, writing
 * with apply(). Only the string calls can name another file; booleans and ints always use
 * PREFS_NAME. Reading a key stored with another type falls back to the same default as a missing
 * key instead of throwing.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Keep;

/**
 * Small wrapper over SharedPreferences. Values go to the SDK's own file unless a file name is
 * given. Missing values read as "", 0 or false.
 */
@Keep
public class ZTSharedPrefs {

    public static final String PREFS_NAME = "ztsdk_shared_prefs";

    private static SharedPreferences prefs(Context context, String fileName) {
        // The application context keeps the preferences from holding an activity. MODE_PRIVATE
        // limits the file to this app.
        return context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void putPair(Context context, String key, String value) {
        putPair(context, key, value, PREFS_NAME);
    }

    public static void putPair(Context context, String key, String value, String fileName) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // read right after this in the same process already sees the value.
        prefs(context, fileName).edit().putString(key, value).apply();
    }

    public static void putPair(Context context, String key, boolean value) {
        prefs(context, PREFS_NAME).edit().putBoolean(key, value).apply();
    }

    public static void putPair(Context context, String key, int value) {
        prefs(context, PREFS_NAME).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, PREFS_NAME);
    }

    public static String getString(Context context, String key, String fileName) {
        try {
            return prefs(context, fileName).getString(key, "");
        } catch (ClassCastException e) {
            return "";
        }
    }

    public static int getInt(Context context, String key) {
        try {
            return prefs(context, PREFS_NAME).getInt(key, 0);
        } catch (ClassCastException e) {
            return 0;
        }
    }

    public static boolean getBoolean(Context context, String key) {
        try {
            return prefs(context, PREFS_NAME).getBoolean(key, false);
        } catch (ClassCastException e) {
            return false;
        }
    }
}
