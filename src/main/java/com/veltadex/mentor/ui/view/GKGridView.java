/*
 * GridView that measures tall enough for all of its rows instead of scrolling, because it replaces
 * the height spec on every measure.
 */
package com.veltadex.mentor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public final class GKGridView extends GridView {

    public GKGridView(final Context context) {
        super(context);
    }

    public GKGridView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

    }

    public GKGridView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
        // size that fits. With AT_MOST this works as an unlimited height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));
    }

}
