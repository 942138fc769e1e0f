/*
 * Wraps android.util.Log behind the static isDebug switch, so setting it to false silences every
 * method here; the one-argument methods log under a fixed tag.
 */
package com.melbetra.forest.utils;

import android.util.Log;

public class LogManager {
    /**
     * Public and mutable, so any caller can switch logging on or off for the whole process at run
     * time.
     */
    public static boolean isDebug = true;// 是否需要打印日志
    private static final String TAG = "SlidingMenu";

    // 下面四个是默认tag的函数
    public static void i(String msg) {
        if (isDebug)
            Log.i(TAG, msg);
    }

    public static void d(String msg) {
        if (isDebug)
            Log.d(TAG, msg);
    }

    public static void e(String msg) {
        if (isDebug)
            Log.e(TAG, msg);
    }

    public static void v(String msg) {
        if (isDebug)
            Log.v(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }

    private LogManager() {
        // Throwing here blocks instantiation even through reflection, leaving only the static
        // methods.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void c(String tag, String msg) {
        if (isDebug) {
            Log.i("customtag", msg);
        }
    }
}
