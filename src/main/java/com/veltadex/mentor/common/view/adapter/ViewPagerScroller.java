package com.veltadex.mentor.common.view.adapter;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import com.veltadex.mentor.common.GKLog;

import java.lang.reflect.Field;

/**
 * Slows down a ViewPager's page change (e.g. an auto-scrolling banner): every scroll takes the
 * given duration. ViewPager has no setter for its Scroller, so it is replaced through its
 * mScroller field.
 */
public class ViewPagerScroller extends Scroller {

    private static final String TAG = "ViewPagerScroller";

    private int scrollDuration = 250;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            GKLog.w(TAG, "cannot set the scroller: " + e);
        }
    }
}
