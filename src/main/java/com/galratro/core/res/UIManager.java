/*
 * Looks up resource ids by name at run time through Resources.getIdentifier in the app's own
 * package, with one helper per resource type.
 */
package com.galratro.core.res;

import android.content.Context;

/**
 * 按名字查资源 id
 */
public class UIManager {

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers get 0
        // rather than an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getID(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getColor(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getString(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDimen(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }
}
