/*
 * One process-wide list holds weak references, so it never keeps an activity from being collected.
 * addActivity is the only way in, and it prunes stale entries first.
 */
package com.veltadex.mentor.core.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The old screens' open activities, in the order they were started (finished ones drop out). */
public final class ActivityStackManager {

    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity open = it.next().get();
            // Entries whose activity was collected or is finishing are dropped; adding the same
            // open activity twice keeps two entries.
            if (open == null || open.isFinishing()) {
                it.remove();
            }
        }
        activities.add(new WeakReference<>(activity));
    }
}
