package com.veltadex.mentor.common;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops a second click arriving within {@link #MIN_CLICK_INTERVAL_MILLIS} of
 * the previous one on the same listener, then hands the view's id and the view to
 * {@link #onClick(int, View)}.
 */
public abstract class GKOnClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL_MILLIS = 500;

    private long lastClickTime;
    private boolean clickedBefore;

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (clickedBefore && now - lastClickTime < MIN_CLICK_INTERVAL_MILLIS) {
            return;
        }
        clickedBefore = true;
        lastClickTime = now;
        onClick(view.getId(), view);
    }

    protected abstract void onClick(int viewId, View view);
}
