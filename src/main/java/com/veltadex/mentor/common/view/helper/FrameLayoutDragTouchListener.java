/*
 * Drags a child of a FrameLayout by rewriting its layout margins while the finger moves.
 * ACTION_DOWN saves the four margins, the free space inside the parent and the touch position.
 * Each ACTION_MOVE adds the raw finger offset to the saved margins, clamps the result into that
 * free space and reapplies the params. The view's gravity decides which margin moves, and
 * ACTION_UP consumes the gesture only for a drag that lasted longer than a click.
 */
package com.veltadex.mentor.common.view.helper;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Lets a view inside a FrameLayout be dragged by updating its margins.
 */
public final class FrameLayoutDragTouchListener implements View.OnTouchListener {

    /**
     * A gesture that moved must last more than this many milliseconds before ACTION_UP is
     * consumed.
     */
    private static final long MAX_CLICK_TIME_MILLIS = 100;

    private float actionDownRawY;
    private float actionDownRawX;
    private long actionDownTimeMillis;

    /**
     * Set on the first ACTION_MOVE and cleared on ACTION_DOWN; lets ACTION_UP tell a drag from a
     * tap.
     */
    private boolean actionMove;

    /**
     * Margins as they were at ACTION_DOWN; each move is applied to these, not to the current
     * params, so offsets do not accumulate.
     */
    private int leftMargin;
    private int rightMargin;
    private int topMargin;
    private int bottomMargin;

    /**
     * How far the view can be pushed from an edge and stay inside the parent, e.g. a 1080 px wide
     * parent and a 200 px wide view give 880.
     */
    private int horizontalMarginRange;
    private int verticalMarginRange;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Any other parent or params type leaves the event unconsumed and the view untouched.
        if (!(v.getParent() instanceof FrameLayout)) {
            return false;
        }

        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (!(layoutParams instanceof FrameLayout.LayoutParams)) {
            return false;
        }

        FrameLayout.LayoutParams lParms = (FrameLayout.LayoutParams) layoutParams;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // reset flag: is gesture moving action
            actionMove = false;

            // set actionDown timestamp
            actionDownTimeMillis = System.currentTimeMillis();

            // init margins
            leftMargin = lParms.leftMargin;
            rightMargin = lParms.rightMargin;
            topMargin = lParms.topMargin;
            bottomMargin = lParms.bottomMargin;

            // init margins range
            horizontalMarginRange = ((FrameLayout) v.getParent()).getWidth() - v.getWidth();
            verticalMarginRange = ((FrameLayout) v.getParent()).getHeight() - v.getHeight();

            // Raw coordinates are screen-based, so they do not shift as the view moves under the
            // finger.
            actionDownRawX = event.getRawX();
            actionDownRawY = event.getRawY();

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            // set flag: is gesture moving action
            actionMove = true;

            int offsetX = (int) (event.getRawX() - actionDownRawX);
            int offsetY = (int) (event.getRawY() - actionDownRawY);

            // -1 means no gravity was set, which is treated like top-left.
            int gr = lParms.gravity;

            // update lParms.leftMargin or lParms.rightMargin
            if (gr == -1 || (gr & Gravity.LEFT) == Gravity.LEFT) {
                // For a left-anchored view the left margin grows with the offset, e.g. a start
                // margin of 100 and a 900 px drag right gives 1000, clamped to 880.
                lParms.leftMargin = format(leftMargin + offsetX, horizontalMarginRange);
            } else if ((gr & Gravity.END) == Gravity.END) {
                // Other horizontal gravities move the view by its right margin, so the offset is
                // subtracted: dragging right shrinks the right margin.
                lParms.rightMargin = format(rightMargin - offsetX, horizontalMarginRange);
            } else if ((gr & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
                lParms.rightMargin = format(rightMargin - offsetX, horizontalMarginRange);
            } else if ((gr & Gravity.CLIP_HORIZONTAL) == Gravity.CLIP_HORIZONTAL) {
                lParms.rightMargin = format(rightMargin - offsetX, horizontalMarginRange);
            } else if ((gr & Gravity.CENTER) == Gravity.CENTER) {
                lParms.rightMargin = format(rightMargin - offsetX, horizontalMarginRange);
            } else {
                lParms.leftMargin = format(leftMargin + offsetX, horizontalMarginRange);
            }

            // update lParms.topMargin or lParms.bottomMargin
            if (gr == -1 || (gr & Gravity.TOP) == Gravity.TOP) {
                // The same choice on the vertical axis: top-anchored views move by the top margin,
                // and the others by the bottom margin with the offset negated.
                lParms.topMargin = format(topMargin + offsetY, verticalMarginRange);
            } else if ((gr & Gravity.BOTTOM) == Gravity.BOTTOM) {
                lParms.bottomMargin = format(bottomMargin - offsetY, verticalMarginRange);
            } else if ((gr & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL) {
                lParms.bottomMargin = format(bottomMargin - offsetY, verticalMarginRange);
            } else if ((gr & Gravity.CLIP_VERTICAL) == Gravity.CLIP_VERTICAL) {
                lParms.bottomMargin = format(bottomMargin - offsetY, verticalMarginRange);
            } else if ((gr & Gravity.CENTER) == Gravity.CENTER) {
                lParms.bottomMargin = format(bottomMargin - offsetY, verticalMarginRange);
            } else {
                lParms.topMargin = format(topMargin + offsetY, verticalMarginRange);
            }

            // Reapplying the params makes the parent lay the view out at the new margins.
            v.setLayoutParams(lParms);

            // consume this event
            return true;

        }  else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A plain tap, or a drag of 100 ms or less, returns false so the view's normal click
            // handling still runs.
            return actionMove && System.currentTimeMillis() - actionDownTimeMillis > MAX_CLICK_TIME_MILLIS;
        }

        // ACTION_DOWN and all other actions are left unconsumed.
        return false;
    }

    /**
     * Clamps data into 0..range, e.g. -30 becomes 0, and 1000 with a range of 880 becomes 880.
     */
    private int format(int data, int range) {
        return Math.min(Math.max(data, 0), range);
    }

}
