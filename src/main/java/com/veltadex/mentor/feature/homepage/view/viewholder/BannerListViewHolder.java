/*
 * Drives the homepage banner carousel. updateView builds a fresh looping adapter for the given
 * banners, draws one indicator dot per banner, and starts a timer that advances the ViewPager. The
 * timer runs on its own thread and posts each step to the item view's UI thread. A page-change
 * listener keeps the dots in step with the selected page. It also stops the timer while the user
 * drags or the pager settles, and restarts it when the pager goes idle.
 */
package com.veltadex.mentor.feature.homepage.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.adapter.ViewPagerScroller;
import com.veltadex.mentor.common.view.viewholder.GKViewHolder;
import com.veltadex.mentor.feature.homepage.view.adapter.BannerPagerAdapter;
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper;
import com.veltadex.mentor.mentorv1.model.Banner;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @desc 首页 Banner ViewHolder
 */
public final class BannerListViewHolder extends GKViewHolder {


    /**
     * This is the wait in milliseconds before the first automatic advance; BANNER_PLAY_PERIOD is
     * the interval after that.
     */
    private final int BANNER_AUTO_PLAY_DELAY = 5 * 1000;

    private final int BANNER_PLAY_PERIOD = 1 * 1000;


    private final boolean bannerAutoPlay;

    private final boolean infiniteMode;

    private final ViewPager view_pager_banner;

    private final LinearLayout linear_layout_progress_dots;


    /**
     * At most one timer is live at a time, because every start or stop cancels and clears the
     * previous one.
     */
    private Timer bannerTimer;


    private final SaAppViewScreenHelper saAppViewScreenHelper;


    public BannerListViewHolder(View itemView, SaAppViewScreenHelper saAppViewScreenHelper) {
        super(itemView);

        this.saAppViewScreenHelper = saAppViewScreenHelper;

        view_pager_banner = itemView.findViewById(R.id.view_pager_banner);

        linear_layout_progress_dots = itemView.findViewById(R.id.linear_layout_progress_dots);

        // Both flags are fixed to true here, so looping and auto-play are always on.
        infiniteMode = true;
        bannerAutoPlay = true;

        ViewPagerScroller viewPagerScroller = new ViewPagerScroller(view_pager_banner.getContext());
        viewPagerScroller.setScrollDuration(1000);
        viewPagerScroller.initViewPagerScroll(view_pager_banner);
    }


    public void updateView(final List<Banner> bannerList) {

        // The timer from any earlier binding is cancelled before a new adapter replaces the old
        // one.
        stopBannerCarouselAutoPlay();

        final BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(bannerList, saAppViewScreenHelper);
        bannerPagerAdapter.setInfiniteMode(infiniteMode);
        // Clearing first keeps a rebind from stacking listeners that still refer to an old adapter
        // and list.
        view_pager_banner.clearOnPageChangeListeners();
        view_pager_banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {

                //Play progress dots
                if (linear_layout_progress_dots.getVisibility() == View.VISIBLE) {
                    for (int j = 0; j < linear_layout_progress_dots.getChildCount(); j++) {
                        ImageView imageViewProgressDot = (ImageView) linear_layout_progress_dots.getChildAt(j);
                        // getDataPosition maps the looping pager position to a banner index. That
                        // index lines up with the dot index, because one dot is added per banner.
                        if (j == bannerPagerAdapter.getDataPosition(position)) {
                            imageViewProgressDot.setImageResource(R.drawable.icon_banner_unselected);
                        } else {
                            imageViewProgressDot.setImageResource(R.drawable.icon_banner_selected);
                        }
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A smooth setCurrentItem from the timer also passes through settling and then
                // idle. So the timer is cancelled and rescheduled after every advance, and the
                // 5-second delay applies between slides, not only before the first.
                if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_SETTLING) {
                    stopBannerCarouselAutoPlay();
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    startBannerCarouselAutoPlay(bannerList, bannerPagerAdapter);
                }
            }
        });
        view_pager_banner.setAdapter(bannerPagerAdapter);
        updateBannerCarouselView(bannerList, bannerPagerAdapter);
        startBannerCarouselAutoPlay(bannerList, bannerPagerAdapter);


    }


    private void updateBannerCarouselView(List<Banner> bannerList, BannerPagerAdapter bannerPagerAdapter) {
        // With one banner or none, the dots are hidden and startBannerCarouselAutoPlay skips the
        // timer, so a single banner neither shows dots nor moves.
        if (bannerList.size() > 1) {
            linear_layout_progress_dots.setVisibility(View.VISIBLE);
            linear_layout_progress_dots.removeAllViews();
            for (int i = 0; i < bannerList.size(); i++) {
                ImageView imageViewProgressDot = (ImageView) LayoutInflater.from(linear_layout_progress_dots.getContext()).inflate(R.layout.item_homepage_banner_progress_dot, linear_layout_progress_dots, false);
                // Only the dot for the current page gets an image set here; the rest keep what the
                // dot layout provides until onPageSelected runs.
                if (i == bannerPagerAdapter.getDataPosition(view_pager_banner.getCurrentItem())) {
                    imageViewProgressDot.setImageResource(R.drawable.icon_banner_unselected);
                }
                linear_layout_progress_dots.addView(imageViewProgressDot);
            }
        } else {
            linear_layout_progress_dots.setVisibility(View.GONE);
        }
    }


    private void startBannerCarouselAutoPlay(final List<Banner> bannerList, final BannerPagerAdapter bannerPagerAdapter) {
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }

        if (bannerAutoPlay && bannerList.size() > 1) {
            bannerTimer = new Timer();
            bannerTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer callbacks run off the UI thread, so each tick only posts its work to
                    // itemView.
                    itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bannerList.size() > 1) {
                                // Example with an adapter count of 10: from item 8 it smooth
                                // scrolls to 9. From 9, the next index 10 is not below the count,
                                // so it jumps without animation to getStartPosition.
                                int nextPosition = view_pager_banner.getCurrentItem() + 1;
                                if (nextPosition < bannerPagerAdapter.getCount()) {
                                    view_pager_banner.setCurrentItem(nextPosition, true);
                                } else {
                                    view_pager_banner.setCurrentItem(bannerPagerAdapter.getStartPosition(), false);
                                }
                            }
                        }
                    });
                }
            }, BANNER_AUTO_PLAY_DELAY, BANNER_PLAY_PERIOD);
        }
    }


    /**
     * With no timer this does nothing. Auto-play resumes only through updateView or the pager
     * going idle.
     */
    public void stopBannerCarouselAutoPlay() {
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
    }

}
