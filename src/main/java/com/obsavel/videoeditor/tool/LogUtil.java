/*
 * Wraps android.util.Log at the debug, info, error and verbose levels, each long name delegating
 * to its short one. It also has helpers that render arrays as text for log messages.
 */
package com.obsavel.videoeditor.tool;

import android.util.Log;

import java.util.Arrays;

/** Logging helpers; the short and the long names (d/debug, i/info, e/error, v/verbose) are one each. */
public class LogUtil {

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so a missing message still
        // logs.
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static String intArrayToString(int[] values) {
        // Arrays.toString gives "[1, 2]" for two values, "[]" for an empty array and "null" for a
        // null array.
        return Arrays.toString(values);
    }

    public static String arrayToString(int[] values) {
        return intArrayToString(values);
    }

    public static String arrayToString(String[] values) {
        return java.util.Arrays.toString(values);
    }
}
