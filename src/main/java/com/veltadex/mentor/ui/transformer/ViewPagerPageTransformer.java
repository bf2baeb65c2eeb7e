package com.veltadex.mentor.ui.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The carousel's page look: the centred page at full size, its neighbours shrunk (to 85%) and
 * dimmed as they move away from the centre.
 */
public class ViewPagerPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.6f;

    private final ViewPager viewPager;

    public ViewPagerPageTransformer(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void transformPage(View page, float position) {
        // With padding the pager reports positions relative to its left edge; shift them so the
        // page in the middle is at 0.
        int width = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
        float offset = width > 0 ? (float) viewPager.getPaddingLeft() / width : 0f;
        float distance = Math.min(1f, Math.abs(position - offset));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
    }
}
