package com.veltadex.mentor.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A first-use hint laid over a screen: dims everything but the highlighted area and shows the
 * hint image under it (above it when there is no room below).
 */
public class MaskView extends View {

    private final RectF highlight;
    private final Drawable hint;
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();

    public MaskView(Context context, RectF highlight, int hintDrawableId) {
        super(context);
        this.highlight = new RectF(highlight);
        this.hint = ContextCompat.getDrawable(context, hintDrawableId);
        dimPaint.setColor(Color.argb(0xb3, 0, 0, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        dimPath.reset();
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        dimPath.addRect(highlight, Path.Direction.CW);
        canvas.drawPath(dimPath, dimPaint);
        if (hint != null) {
            int width = hint.getIntrinsicWidth() > 0 ? hint.getIntrinsicWidth() : (int) highlight.width();
            int height = hint.getIntrinsicHeight() > 0 ? hint.getIntrinsicHeight() : (int) highlight.height();
            int right = Math.min(getWidth(), (int) highlight.right);
            int left = Math.max(0, right - width);
            int top = highlight.bottom + height <= getHeight() ? (int) highlight.bottom : (int) highlight.top - height;
            hint.setBounds(left, Math.max(0, top), left + width, Math.max(0, top) + height);
            hint.draw(canvas);
        }
    }
}
