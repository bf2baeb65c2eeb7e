/*
 * Draws a half-width coloured bar whose position follows a page index plus a scroll fraction, so
 * it can show which of two pages is on screen. setScroll stores the position and asks for a
 * redraw, and onDraw turns it into the bar's left edge.
 */
package com.veltadex.mentor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ViewPagerScrollerBar extends View {

    private final static String TAG = ViewPagerScrollerBar.class.getSimpleName();

    private int width;

    private Paint paint = new Paint();

    private int pageIndex;

    private float offset;

    public ViewPagerScrollerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors set the same fixed bar colour on the shared Paint.
        paint.setColor(Color.parseColor("#fe5c48"));
    }

    public ViewPagerScrollerBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(Color.parseColor("#fe5c48"));
    }

    /**
     * Any change to the index or offset calls invalidate, which triggers onDraw to move the bar.
     */
    public void setScroll(int pageIndex, float offset) {
        this.pageIndex = pageIndex;
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        width = getWidth();
        // width / 2 is integer division, so an odd width of 721 gives 360.
        float x = width / 2;
        // Example with width 720: page 0 at offset 0.5 gives x = 180, and the bar covers 180 to
        // 540. Page 1 at offset 0 gives x = 360, and the bar fills the right half.
        x = (pageIndex + offset) * x;
        canvas.drawRect(x, 0, x + width / 2, getHeight(), paint);
    }

}
