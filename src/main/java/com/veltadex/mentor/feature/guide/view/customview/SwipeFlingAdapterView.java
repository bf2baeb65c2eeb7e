/*
 * On each layout pass outside a throw, the view drops its children and builds at most four cards
 * from the adapter, each centred in the view, and keeps item 0 as activeCard. A throw animates
 * that card off screen. Only when the animation ends does it tell the listener to drop the first
 * adapter item and then request a new layout. Until then the exiting flag blocks touches, further
 * throws and relayouts. A drag takes over mostly horizontal moves, moves and tilts the card with
 * the finger, and on release throws the card past a quarter width or animates it back.
 */
package com.veltadex.mentor.feature.guide.view.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Adapter;

/**
 * A stack of cards built from an adapter: item 0 lies on top. The top card can be dragged (when
 * needSwipe) or thrown by swipeLeft/swipeRight; a card thrown out is reported to the fling
 * listener, which removes it from the adapter, and the stack is laid out again from the adapter.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    /**
     * After a throw, removeFirstObjectInAdapter is called first, then the exit callback with the
     * item read when the throw began, then a layout that reads the adapter again. If item 0 is not
     * removed, the same item comes back on top.
     */
    public interface onFlingListener {
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        /**
         * Called on every layout pass while the adapter holds three items or fewer, zero included,
         * so it can fire several times for the same count.
         */
        void onAdapterAboutToEmpty(int itemsInAdapter);

        /**
         * progress: -1 (thrown left) .. 1 (thrown right); scrollXProgress: the card's offset as a
         * share of the view width.
         */
        void onScroll(float progress, float scrollXProgress);
    }

    /**
     * With 10 items only items 0 to 3 get views; the lower items appear as top ones are removed.
     */
    private static final int MAX_VISIBLE = 4;
    private static final int MIN_ADAPTER_STACK = 3;
    private static final float ROTATION_DEGREES = 15f;
    private static final long EXIT_DURATION = 250L;

    private Adapter adapter;
    private onFlingListener flingListener;
    private boolean needSwipe = true;
    private View activeCard;
    private boolean exiting;
    private float downX;
    private float downY;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isNeedSwipe() {
        return needSwipe;
    }

    public void setNeedSwipe(boolean needSwipe) {
        this.needSwipe = needSwipe;
    }

    public void setFlingListener(onFlingListener flingListener) {
        this.flingListener = flingListener;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter is unregistered first so its changes no longer trigger layouts of this
        // view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return activeCard;
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A relayout during a throw would recreate the card being animated, so the stack is left
        // alone until the animation ends.
        if (exiting) {
            return;
        }
        removeAllViewsInLayout();
        activeCard = null;
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        int visible = Math.min(count, MAX_VISIBLE);
        // The last visible item goes in first, so item 0 is drawn on top.
        for (int position = visible - 1; position >= 0; position--) {
            // No view is offered for reuse. Translation and rotation are zeroed in case the
            // adapter hands back a view that was dragged or thrown earlier.
            View child = adapter.getView(position, null, this);
            addAndLayoutChild(child, right - left, bottom - top);
            child.setTranslationX(0f);
            child.setRotation(0f);
            if (position == 0) {
                activeCard = child;
            }
        }
        if (flingListener != null && count <= MIN_ADAPTER_STACK) {
            flingListener.onAdapterAboutToEmpty(count);
        }
    }

    private void addAndLayoutChild(View child, int width, int height) {
        LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        addViewInLayout(child, -1, lp, true);
        // Only MATCH_PARENT gets an exact spec; other widths and heights get the view's size as an
        // upper bound.
        child.measure(MeasureSpec.makeMeasureSpec(width, lp.width == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST));
        // The card is centred: a 300 px wide card in a 1080 px wide view starts at x = 390.
        int childLeft = (width - child.getMeasuredWidth()) / 2;
        int childTop = (height - child.getMeasuredHeight()) / 2;
        child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
    }

    public void swipeLeft() {
        throwTopCard(false);
    }

    public void swipeRight() {
        throwTopCard(true);
    }

    private void throwTopCard(final boolean right) {
        final View card = activeCard;
        // A throw is ignored when there is no top card, the adapter is missing or empty, or
        // another throw is still running.
        if (card == null || exiting || adapter == null || adapter.getCount() == 0) {
            return;
        }
        exiting = true;
        // The item is read now because the listener removes it from the adapter before the exit
        // callback runs.
        final Object dataObject = adapter.getItem(0);
        // One and a half widths puts the card fully off screen: on a 1080 px wide view it moves to
        // ±1620 while turning 15 degrees.
        float target = right ? getWidth() * 1.5f : -getWidth() * 1.5f;
        card.animate()
                .translationX(target)
                .rotation(right ? ROTATION_DEGREES : -ROTATION_DEGREES)
                .setDuration(EXIT_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A ViewPropertyAnimator keeps its listener, so clearing it stops a later
                        // animate() on this view, such as the spring-back, from running this
                        // callback again.
                        card.animate().setListener(null);
                        exiting = false;
                        activeCard = null;
                        if (flingListener != null) {
                            flingListener.removeFirstObjectInAdapter();
                            if (right) {
                                flingListener.onRightCardExit(dataObject);
                            } else {
                                flingListener.onLeftCardExit(dataObject);
                            }
                        }
                        requestLayout();
                    }
                })
                .start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!needSwipe || activeCard == null || exiting) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Returning false on down leaves taps to the child; the down point is still kept
                // for the move test and for dx.
                return false;
            case MotionEvent.ACTION_MOVE:
                // The gesture is taken over once horizontal travel exceeds vertical travel, so
                // mostly vertical moves stay with the child.
                return Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!needSwipe || activeCard == null || exiting) {
            return super.onTouchEvent(event);
        }
        // dx is measured from the last down point, whether that point was recorded in
        // onInterceptTouchEvent or in the down case below.
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                activeCard.setTranslationX(dx);
                // The tilt grows with distance: a 540 px drag on a 1080 px wide view tilts the
                // card 7.5 degrees. Math.max guards against a zero width before layout.
                activeCard.setRotation(ROTATION_DEGREES * dx / Math.max(getWidth(), 1));
                if (flingListener != null) {
                    float half = Math.max(getWidth() / 2f, 1f);
                    // progress reaches ±1 at half the width and is clamped there, while the second
                    // value is not clamped: 540 px on a 1080 px view gives 1 and 0.5.
                    flingListener.onScroll(Math.max(-1f, Math.min(1f, dx / half)), dx / Math.max(getWidth(), 1));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel is handled like a release. Beyond a quarter of the width, for example
                // more than 270 px on a 1080 px wide view, the card is thrown the way it was
                // dragged; otherwise it springs back and the listener's progress is reset to zero.
                if (Math.abs(dx) > getWidth() / 4f) {
                    throwTopCard(dx > 0);
                } else {
                    activeCard.animate().translationX(0f).rotation(0f).setDuration(EXIT_DURATION).start();
                    if (flingListener != null) {
                        flingListener.onScroll(0f, 0f);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
