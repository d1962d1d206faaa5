package com.galratro.core.manager;

import android.app.Activity;
import android.app.DialogFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Weak references to the SDK screens shown, newest last.
 */
public class SdkActivityStackManager {

    private static SdkActivityStackManager instance;
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static synchronized SdkActivityStackManager getInstance() {
        if (instance == null) {
            instance = new SdkActivityStackManager();
        }
        return instance;
    }

    public synchronized void pushActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    /**
     * Removes and returns the newest screen; an empty reference when there is none.
     */
    public synchronized WeakReference<Activity> popActivity() {
        if (activities.isEmpty()) {
            return new WeakReference<>(null);
        }
        return activities.remove(activities.size() - 1);
    }

    /**
     * Banners are not kept: nothing asks for them.
     */
    public void pushDialogFragment(DialogFragment dialogFragment) {
    }
}
