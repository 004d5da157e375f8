/*
 * Thin wrappers over android.util.Log, one per level, each writing under its own fixed tag only
 * when isLoggable() returns true. An exception thrown while logging is turned into a stack trace
 * string and passed to e().
 */
package com.zenrilin.dynamicformlib_avadhesh;

import android.util.Log;

/**
 * LogUtils class
 * Log behavior
 */
public class LogUtils {

    /**
     * debug strings
     *
     * @param msg message
     */
    public static void d(String msg) {
        try {
            if (isLoggable()) {
                Log.d("debug=", msg);
            }
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    /**
     * info strings
     *
     * @param msg message
     */
    public static void i(String msg) {
        try {
            if (isLoggable()) {
                Log.i("INFO : ", msg);
            }
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    /**
     * verbose string values
     *
     * @param msg message
     */
    public static void v(String msg) {
        try {
            if (isLoggable()) {
                Log.v("VERBOSE : ", msg);
            }
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    /**
     * error strings
     *
     * @param msg message
     */
    public static void e(String msg) {
        try {
            if (isLoggable()) {
                Log.e("error=", msg);
            }
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    /**
     * Returns false on every call, so every wrapper here skips logging; this return value is the
     * single switch for all four levels.
     */
    public static boolean isLoggable() {
        return false;
    }


}
