/*
 * Writes debug and info logs under one tag, gated by the mutable DEBUG_MODE flag that callers can
 * switch off at runtime.
 */
package com.module.basis.util.log;

import android.util.Log;

/**
 * 日志工具，DEBUG_MODE 为 false 时不输出
 */
public class LogUtil {

    public static boolean DEBUG_MODE = true;
    private static final String TAG = "campus";

    public static void d(String msg) {
        if (DEBUG_MODE) {
            // String.valueOf turns a null message into "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg, Throwable tr) {
        if (DEBUG_MODE) {
            Log.i(TAG, String.valueOf(msg), tr);
        }
    }
}
