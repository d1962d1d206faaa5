// Stand-in for the host framework's logger (com.zk.chameleon).
package com.zk.chameleon.channel.utils;

import android.util.Log;

/**
 * Logs under the host's tag.
 */
public class LogUtil {
    private static final String TAG = "ZKChannel";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
