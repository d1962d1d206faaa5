/*
 * Reads and writes the private SharedPreferences file "zk_union_sdk". Writes use apply, which
 * queues the disk write instead of waiting for it, while reads see the new value at once. A
 * missing key reads as false, true or "", depending on the getter.
 */
package com.galratro.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * SharedPreferences 读写
 */
public class PreferenceUtil {
    private static final String NAME = "zk_union_sdk";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static boolean getBooleanDefaultTrue(Context context, String key) {
        return sp(context).getBoolean(key, true);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * @return 可修改的副本
     */
    public static Set<String> getSet(Context context, String key) {
        // The stored set is copied because the set getStringSet returns must not be modified.
        // putSet edits this copy and stores it back.
        return new HashSet<>(sp(context).getStringSet(key, new HashSet<String>()));
    }

    /**
     * 把 value 加入集合
     */
    public static void putSet(Context context, String key, String value) {
        Set<String> set = getSet(context, key);
        // Adding a value that is already present leaves the stored set as it was.
        set.add(value);
        sp(context).edit().putStringSet(key, set).apply();
    }
}
