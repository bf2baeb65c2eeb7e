/*
 * The span keeps the requested alignment itself and, only for ALIGN_CENTER, replaces both the
 * measuring and the drawing of ImageSpan; other alignments go straight to the superclass. getSize
 * widens the line's font metrics so the icon fits, and draw places the icon around the same
 * centre, so the two must stay in step.
 */
package com.veltadex.mentor.common.view.textstyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

/**
 * An icon inside a line of text. With {@link #ALIGN_CENTER} it is centred on the text's height
 * (ascent to descent) instead of sitting on the baseline or the line's bottom.
 */
public class CustomImageSpan extends ImageSpan {

    public static final int ALIGN_CENTER = 2;

    private final int alignment;

    public CustomImageSpan(Context context, @DrawableRes int resourceId, int verticalAlignment) {
        // The superclass gets ALIGN_BOTTOM in the centre case and the requested value otherwise;
        // the field keeps the real choice for getSize and draw.
        super(context, resourceId, verticalAlignment == ALIGN_CENTER ? ALIGN_BOTTOM : verticalAlignment);
        this.alignment = verticalAlignment;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (alignment != ALIGN_CENTER) {
            return super.getSize(paint, text, start, end, fm);
        }
        Drawable drawable = getDrawable();
        android.graphics.Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int fontHeight = fontMetrics.descent - fontMetrics.ascent;
            // Example: ascent -20 and descent 6 give a height of 26 and a centre of -7. A 40 px
            // icon needs -27 to 13, so ascent becomes -27, descent becomes 13, and the line grows
            // to hold the icon.
            int center = fontMetrics.ascent + fontHeight / 2;
            fm.ascent = Math.min(fontMetrics.ascent, center - rect.height() / 2);
            fm.descent = Math.max(fontMetrics.descent, center + rect.height() / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        if (alignment != ALIGN_CENTER) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // y is the baseline. With ascent -20 and descent 6 the text centre is y - 7, and a 40 px
        // icon is drawn from y - 27, which matches the space getSize reserved.
        int textCenter = y + (fontMetrics.descent + fontMetrics.ascent) / 2;
        int transY = textCenter - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
