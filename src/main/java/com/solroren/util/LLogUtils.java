package com.solroren.util;

import android.util.Log;

/**
 * Logcat helpers; the tag is the simple name of the calling class.
 */
public class LLogUtils {
    private LLogUtils() {
    }

    public static void i(Object msg) {
        Log.i(tag(), String.valueOf(msg));
    }

    public static void d(Object msg) {
        Log.d(tag(), String.valueOf(msg));
    }

    public static void w(Object msg) {
        Log.w(tag(), String.valueOf(msg));
    }

    public static void e(Object msg) {
        Log.e(tag(), String.valueOf(msg));
    }

    /**
     * Logs where it is called from: class, method and line.
     */
    public static void log() {
        StackTraceElement caller = caller();
        Log.d(tag(), caller == null ? "log" : caller.toString());
    }

    private static String tag() {
        StackTraceElement caller = caller();
        if (caller == null) {
            return "LLogUtils";
        }
        String name = caller.getClassName();
        name = name.substring(name.lastIndexOf('.') + 1);
        int inner = name.indexOf('$');
        return inner > 0 ? name.substring(0, inner) : name;
    }

    /**
     * The first stack frame outside this class.
     */
    private static StackTraceElement caller() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            if (!element.getClassName().equals(LLogUtils.class.getName())) {
                return element;
            }
        }
        return null;
    }
}
