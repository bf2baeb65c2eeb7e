package com.veltadex.mentor.util;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager's scroller whose smooth scrolls (setCurrentItem(i, true), e.g. a carousel's timed
 * step) take the given interval instead of the pager's short default.
 */
public class ViewPagerAutoScroller extends Scroller {

    private int interval = 600;

    public ViewPagerAutoScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    /** How long a smooth scroll takes, in milliseconds. */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    /** Makes this the pager's scroller (ViewPager keeps it in its private field mScroller). */
    public void attachTo(ViewPager viewPager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Logger.error("ViewPagerAutoScroller", "cannot set the pager's scroller: " + e);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        attachTo(viewPager);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, interval);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, interval);
    }
}
