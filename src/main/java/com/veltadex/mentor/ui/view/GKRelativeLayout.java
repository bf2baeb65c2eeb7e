/*
 * RelativeLayout that passes every size change on to one optional listener after its own handling,
 * so outside code can react when the layout is resized.
 */
package com.veltadex.mentor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GKRelativeLayout extends RelativeLayout {

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    /**
     * Holds a single listener. Each call to setSizeChangedListener replaces it, and null means
     * nobody is notified.
     */
    private OnSizeChangedListener listener;

    public GKRelativeLayout(Context context) {
        super(context);
    }

    public GKRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GKRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class updates first, so the listener sees the view already at its new size.
        // When no listener is set, the change is only handled by the base class.
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onSizeChanged(w, h, oldw, oldh);
        }
    }

}
