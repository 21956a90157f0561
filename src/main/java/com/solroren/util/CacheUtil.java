package com.solroren.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solroren.library.LApplication;

/**
 * Small settings store on SharedPreferences. Read a key with the type it was saved with.
 */
public class CacheUtil {
    /**
     * What getInt returns for a key never saved.
     */
    public static final int NOT_SET = -5927;

    private static final String NAME = "cache_util";

    private CacheUtil() {
    }

    private static SharedPreferences sp() {
        return LApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void save(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static void save(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void save(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static void save(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public static int getInt(String key) {
        return sp().getInt(key, NOT_SET);
    }

    public static long getLong(String key) {
        return sp().getLong(key, 0L);
    }

    /**
     * Returns null for a key never saved.
     */
    public static String getString(String key) {
        return sp().getString(key, null);
    }
}
