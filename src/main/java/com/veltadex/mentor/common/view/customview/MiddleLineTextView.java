/*
 * Draws the text as usual, then a straight horizontal line over it with its own paint. The line's
 * colour and thickness can be changed at runtime.
 */
package com.veltadex.mentor.common.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text with a line drawn through its middle (a crossed-out original price).
 */
public class MiddleLineTextView extends AppCompatTextView {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MiddleLineTextView(Context context) {
        this(context, null);
    }

    public MiddleLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Until setMiddleLineStyle is called, the line uses the text colour and a stroke of 1
        // pixel.
        linePaint.setColor(getCurrentTextColor());
        linePaint.setStrokeWidth(1);
    }

    /**
     * @param color     the line's colour, e.g. "#c4c4c4"
     * @param lineWidth the line's thickness in pixels
     */
    public void setMiddleLineStyle(String color, int lineWidth) {
        // parseColor throws IllegalArgumentException for a string it cannot read, before the paint
        // is touched.
        linePaint.setColor(Color.parseColor(color));
        linePaint.setStrokeWidth(lineWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getText().length() > 0) {
            // The line starts at the left padding and runs the text's measured width, capped at
            // the right padding edge. E.g. view width 100, padding 10 on each side, text width
            // 120: the line runs from 10 to 90.
            float textWidth = getPaint().measureText(getText().toString());
            float left = getPaddingLeft();
            float right = Math.min(getWidth() - getPaddingRight(), left + textWidth);
            // The middle of the whole view's height, not of the text's glyphs.
            float middle = getHeight() / 2f;
            canvas.drawLine(left, middle, right, middle, linePaint);
        }
    }
}
