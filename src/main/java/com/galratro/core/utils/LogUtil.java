/*
 * Thin wrappers over android.util.Log. The one-argument forms log under the fixed tag "UnionSDK",
 * and the two-argument d logs under the caller's tag.
 */
package com.galratro.core.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {
    private static final String TAG = "UnionSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
