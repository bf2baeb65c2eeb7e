/*
 * WebView that grows to the full height of its content instead of scrolling inside itself. Its
 * constructors only pass their arguments to WebView; the one change is the height spec in
 * onMeasure.
 */
package com.veltadex.mentor.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public final class GKWebView extends WebView {

    public GKWebView(final Context context) {
        super(context);
    }

    public GKWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public GKWebView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This four-argument WebView constructor exists only from API level 21, which the annotation
     * marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GKWebView(final Context context, final AttributeSet attrs,
            final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public GKWebView(final Context context, final AttributeSet attrs,
            final int defStyleAttr, final boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
            final int heightMeasureSpec) {
        // The given height is replaced with AT_MOST and the largest size a MeasureSpec can hold
        // (Integer.MAX_VALUE >> 2, because the mode takes the top two bits). The view is therefore
        // never held back by its parent's height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

}
