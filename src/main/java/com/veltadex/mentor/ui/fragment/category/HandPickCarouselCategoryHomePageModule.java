/*
 * Loads hand-picked carousel items for the saved city and shows them in a looping ViewPager that
 * advances on its own. retrieveData fills the shared list and asks the fragment to refresh this
 * module's row. updateView then refreshes the pager, jumps to the middle page and restarts
 * auto-play. A Timer fires every three seconds and posts the page change to the module's handler;
 * dragging or settling stops it, and going idle restarts it. initView must run before updateView
 * or the auto-play methods, since it creates the views and adapter they use.
 */
package com.veltadex.mentor.ui.fragment.category;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.RequestManager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.feature.handpick.adapter.LoopPagerAdapter;
import com.veltadex.mentor.model.HandPick;
import com.veltadex.mentor.model.Tutor;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.ui.adapter.CategoryModuleContext;
import com.veltadex.mentor.ui.transformer.ViewPagerPageTransformer;
import com.veltadex.mentor.util.ViewPagerAutoScroller;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class HandPickCarouselCategoryHomePageModule extends CategoryHomePageModule {

    private static final int HAND_PICK_CAROUSEL_SMOOTH_SCROLL_DURATION = 1000;
    private static final int HAND_PICK_CAROUSEL_AUTO_PLAY_DURATION = 3000;

    /**
     * The same list instance is handed to the pager adapter, so changes here show up after
     * notifyDataSetChanged.
     */
    List<HandPick> handPickCarouselList;
    View handPickCarouselView;
    ViewPager handPickCarouselViewPager;
    LoopPagerAdapter handPickCarouselPagerAdapter;

    /**
     * Holds at most one timer, because start cancels any previous timer before scheduling a new
     * one.
     */
    private Timer handPickCarouselTimer;
    private boolean handPickCarouselAutoPlay;

    public HandPickCarouselCategoryHomePageModule(CategoryModuleContext.CategoryModuleArgs viewType) {
        super(viewType);
    }

    @Override
    public void initData() {
        handPickCarouselList = new ArrayList<HandPick>();
    }

    @Override
    public void retrieveData(boolean isRefreshing, final CategoryHomePageFragment fragment, final Callback callback) {
        RequestManager.getInstance().bindContext(fragment.getActivity());
        // The city comes from saved preferences, with a fixed default when none is stored.
        RequestManager.getInstance().requestHandPickCarousels(PreferenceStore.getInstance().getString("city", "北京"), new RequestCallback<List<HandPick>>() {
            @Override
            public void onRequestSuccess(List<HandPick> data) {
                // A detached fragment has no activity; the result is then dropped and the callback
                // does not run.
                if (fragment.getActivity() != null) {
                    setHaveRetrievedData(true);
                    // Old items are cleared only on success, so a failed load keeps the previous
                    // carousel.
                    clearData();
                    if (data != null) {
                        handPickCarouselList.addAll(data);
                    }
                    fragment.notifyDataSetChanged(HandPickCarouselCategoryHomePageModule.this);
                    if (callback != null) {
                        callback.execute();
                    }
                }
            }

            @Override
            public void onRequestError(int errorCode, ErrorData errorData) {
                if (fragment.getActivity() != null) {
                    // A server error still counts as retrieved, so it does not trigger the
                    // fragment's network-error report; the current items are kept.
                    setHaveRetrievedData(true);
                    if (callback != null) {
                        callback.execute();
                    }
                }
            }

            @Override
            public void onNetError(String errorMessage) {
                // The flag stays false, which makes the fragment's final check report a network
                // error.
                if (fragment.getActivity() != null) {
                    if (callback != null) {
                        callback.execute();
                    }
                }
            }
        });
    }

    @Override
    public void clearData() {
        handPickCarouselList.clear();
    }

    @Override
    public void initView(Context context) {
        handPickCarouselAutoPlay = true;
        handPickCarouselView = LayoutInflater.from(context).inflate(R.layout.item_home_page_hand_pick_carousel, null);
        // Stays hidden until updateHandPickCarouselView finds at least one item.
        handPickCarouselView.findViewById(R.id.relative_layout_hand_pick_carousel).setVisibility(View.GONE);
        handPickCarouselViewPager = (ViewPager) handPickCarouselView.findViewById(R.id.view_pager_hand_pick_carousel);
        handPickCarouselViewPager.setPageMargin(context.getResources().getDimensionPixelSize(R.dimen.page_margin_hand_pick_carousel_view_pager));
        ViewPagerAutoScroller scroller = new ViewPagerAutoScroller(context);
        scroller.setInterval(HAND_PICK_CAROUSEL_SMOOTH_SCROLL_DURATION);
        scroller.attachTo(handPickCarouselViewPager);
        handPickCarouselPagerAdapter = new LoopPagerAdapter(handPickCarouselList);
        handPickCarouselPagerAdapter.setLooping(true);
        handPickCarouselViewPager.setAdapter(handPickCarouselPagerAdapter);
        handPickCarouselViewPager.setPageTransformer(false, new ViewPagerPageTransformer(handPickCarouselViewPager));
        handPickCarouselViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Adapter positions are virtual; getRealPosition maps one back to an index in the
                // list before the tutor captions are set, and the captions are blanked when the
                // item has no tutor.
                Tutor tutor = handPickCarouselList.get(handPickCarouselPagerAdapter.getRealPosition(i)).getTutor();
                if (tutor == null) {
                    ((TextView) handPickCarouselView.findViewById(R.id.text_view_tutor_real_name)).setText(null);
                    ((TextView) handPickCarouselView.findViewById(R.id.text_view_tutor_title)).setText(null);
                } else {
                    ((TextView) handPickCarouselView.findViewById(R.id.text_view_tutor_real_name)).setText(tutor.getRealname());
                    ((TextView) handPickCarouselView.findViewById(R.id.text_view_tutor_title)).setText(tutor.getTitle());
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // A drag or settle cancels the timer and reaching idle schedules a fresh one, so
                // every page change, including automatic ones, restarts the three-second wait.
                if (i == ViewPager.SCROLL_STATE_DRAGGING || i == ViewPager.SCROLL_STATE_SETTLING) {
                    stopHandPickCarouselAutoPlay();
                } else if (i == ViewPager.SCROLL_STATE_IDLE) {
                    startHandPickCarouselAutoPlay();
                }
            }
        });
    }

    @Override
    public void updateView() {
        // Stopping before the refresh and starting after it gives a full three-second wait after
        // the jump to the middle page.
        stopHandPickCarouselAutoPlay();
        handPickCarouselPagerAdapter.notifyDataSetChanged();
        updateHandPickCarouselView();
        startHandPickCarouselAutoPlay();
    }

    private void updateHandPickCarouselView() {
        if (handPickCarouselList.size() > 0) {
            handPickCarouselView.findViewById(R.id.relative_layout_hand_pick_carousel).setVisibility(View.VISIBLE);
            // Jumps to the adapter's middle position without animation; that position's real index
            // supplies the first tutor caption.
            handPickCarouselViewPager.setCurrentItem(handPickCarouselPagerAdapter.getMiddlePosition(), false);
            Tutor tutor = handPickCarouselList.get(handPickCarouselPagerAdapter.getRealPosition(handPickCarouselPagerAdapter.getMiddlePosition())).getTutor();
            if (tutor == null) {
                ((TextView) handPickCarouselView.findViewById(R.id.text_view_tutor_real_name)).setText(null);
                ((TextView) handPickCarouselView.findViewById(R.id.text_view_tutor_title)).setText(null);
            } else {
                ((TextView) handPickCarouselView.findViewById(R.id.text_view_tutor_real_name)).setText(tutor.getRealname());
                ((TextView) handPickCarouselView.findViewById(R.id.text_view_tutor_title)).setText(tutor.getTitle());
            }
        } else {
            handPickCarouselView.findViewById(R.id.relative_layout_hand_pick_carousel).setVisibility(View.GONE);
            ((TextView) handPickCarouselView.findViewById(R.id.text_view_tutor_real_name)).setText(null);
            ((TextView) handPickCarouselView.findViewById(R.id.text_view_tutor_title)).setText(null);
        }
    }

    public void startHandPickCarouselAutoPlay() {
        if (handPickCarouselTimer != null) {
            handPickCarouselTimer.cancel();
            handPickCarouselTimer = null;
        }
        // With zero or one item no timer is scheduled; otherwise the first tick comes after 3000
        // ms and then every 3000 ms.
        if (handPickCarouselAutoPlay && handPickCarouselList.size() > 1) {
            handPickCarouselTimer = new Timer();
            handPickCarouselTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer thread hands the page switch over to the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again when the runnable runs, because the list can change
                            // between scheduling and running.
                            if (handPickCarouselList.size() > 1) {
                                int current = handPickCarouselViewPager.getCurrentItem() + 1;
                                // For example, with a count of 10 and current item 9, the next
                                // index 10 is out of range, so the pager jumps back to the middle
                                // position without animation.
                                if (current < handPickCarouselPagerAdapter.getCount()) {
                                    handPickCarouselViewPager.setCurrentItem(current, true);
                                } else {
                                    handPickCarouselViewPager.setCurrentItem(handPickCarouselPagerAdapter.getMiddlePosition(), false);
                                }
                            }
                        }
                    });
                }
            }, HAND_PICK_CAROUSEL_AUTO_PLAY_DURATION, HAND_PICK_CAROUSEL_AUTO_PLAY_DURATION);
        }
    }

    public void stopHandPickCarouselAutoPlay() {
        if (handPickCarouselTimer != null) {
            handPickCarouselTimer.cancel();
            handPickCarouselTimer = null;
        }
    }

    @Override
    public View getView() {
        return handPickCarouselView;
    }

}
