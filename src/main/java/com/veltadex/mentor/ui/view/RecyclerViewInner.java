/*
 * RecyclerView meant to scroll inside a ScrollView. When a gesture starts, it asks the nearest
 * ScrollView ancestor not to intercept touches, so the inner list gets the drag. When the gesture
 * ends or is cancelled, it lets the ScrollView intercept again. The ancestor is found on first use
 * and then cached.
 */
package com.veltadex.mentor.ui.view;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ScrollView;

import com.veltadex.mentor.util.Logger;

public class RecyclerViewInner extends RecyclerView {

    private final static String TAG = RecyclerViewInner.class.getSimpleName();

    private ScrollView scrollView;

    public RecyclerViewInner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewInner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
        // There is no break after DOWN, so a DOWN also logs the move message. MOVE itself changes
        // nothing.
        case MotionEvent.ACTION_DOWN:
            setDisallowIntercept(false);
            Logger.d(TAG, "onInterceptTouchEvent down");
        case MotionEvent.ACTION_MOVE:
            Logger.d(TAG, "onInterceptTouchEvent move");
            break;
        // UP falls through to CANCEL, so both end cases turn ScrollView interception back on.
        case MotionEvent.ACTION_UP:
            Logger.d(TAG, "onInterceptTouchEvent up");
        case MotionEvent.ACTION_CANCEL:
            Logger.d(TAG, "onInterceptTouchEvent cancel");
            setDisallowIntercept(true);
            break;
        default:
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * The flag is inverted at the call: false asks the ScrollView not to intercept, and true lets
     * it intercept again. If no ScrollView ancestor exists, the field stays null, the search runs
     * again on the next call, and nothing is requested.
     */
    private void setDisallowIntercept(final boolean disable) {
        if (scrollView == null) {
            ViewParent parent = getParent();
            while (parent != null && !(parent instanceof ScrollView)) {
                parent = parent.getParent();
            }
            scrollView = (ScrollView) parent;
        }
        if (scrollView != null) {
            scrollView.requestDisallowInterceptTouchEvent(!disable);
        }
    }

}
