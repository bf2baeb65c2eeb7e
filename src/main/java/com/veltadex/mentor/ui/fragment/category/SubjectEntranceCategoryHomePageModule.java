/*
 * Supplies one section of the category home page: a pager of subject entrances loaded for the
 * saved city, with optional timed auto-advance. initView hands the list created by initData to the
 * pager adapter, so retrieveData's success path refills that shared list and then asks the
 * fragment to refresh. updateView refreshes the adapter, shows or hides the section and restarts
 * the timer. A java.util.Timer drives auto-advance with its ticks posted to the handler, and a
 * page-change listener stops it while the pager scrolls and restarts it when the pager is idle.
 */
package com.veltadex.mentor.ui.fragment.category;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.NetworkClient;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.feature.subject.adapter.EntrancePagerAdapter;
import com.veltadex.mentor.model.SubjectEntrance;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.ui.adapter.CategoryModuleContext;
import com.veltadex.mentor.util.Logger;
import com.veltadex.mentor.util.ViewPagerAutoScroller;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class SubjectEntranceCategoryHomePageModule extends CategoryHomePageModule {

    ViewPager subjectEntranceViewPager;
    /**
     * Shared by reference with the pager adapter built in initView, so clearData and the filtering
     * in retrieveData change the adapter's data directly; the adapter only sees the change after
     * updateView calls notifyDataSetChanged.
     */
    List<SubjectEntrance> subjectEntranceList;
    EntrancePagerAdapter subjectEntrancePagerAdapter;

    /**
     * Passed to ViewPagerAutoScroller.setInterval in initView.
     */
    private static final int SUBJECT_ENTRANCE_SMOOTH_SCROLL_DURATION = 1000;
    /**
     * Used as both the first delay and the repeat period of the auto-play timer, in milliseconds
     * as java.util.Timer takes them: 3 * 1000 = 3000 ms.
     */
    private static final int SUBJECT_ENTRANCE_AUTO_PLAY_DURATION = 3 * 1000;
    /**
     * Gate checked by startSubjectEntranceAutoPlay; initView resets it to false, and no timer is
     * scheduled while it is false.
     */
    private boolean subjectEntranceAutoPlay;
    /**
     * At most one timer is alive, because start and stop both cancel and null the previous one
     * before doing anything else.
     */
    private Timer subjectEntranceTimer;

    private View subjectEntranceView;

    public SubjectEntranceCategoryHomePageModule(CategoryModuleContext.CategoryModuleArgs categoryModuleArgs) {
        super(categoryModuleArgs);
    }

    @Override
    public void initData() {
        // Must run before initView, which passes this same list object to the adapter.
        subjectEntranceList = new ArrayList<>();
    }

    @Override
    public void retrieveData(final boolean startedFromCache, final CategoryHomePageFragment categoryHomePageFragment, final Callback callback) {
        // Requests entrances for the city stored in preferences, falling back to a fixed default
        // city when none is saved; each of the three callbacks below does nothing once the
        // fragment has no activity.
        NetworkClient.getInstance().getSubjectEntrances(
                PreferenceStore.getInstance().getString("city", "北京"),
                new RequestCallback<List<SubjectEntrance>>() {
                    @Override
                    public void onRequestSuccess(List<SubjectEntrance> data) {
                        if (categoryHomePageFragment.getActivity() != null) {
                            setHaveRetrievedData(true);
                            // The list is cleared only after a reply arrives, so a failed request
                            // keeps the previous entries on screen.
                            clearData();
                            if (data != null) {
                                int size = data.size();
                                for (int i = 0; i < size; i++) {
                                    SubjectEntrance item = data.get(i);
                                    String type = item.getType();
                                    // Only the three known types are kept, and any other or null
                                    // type is dropped; for example types subject, video and ad
                                    // keep two items.
                                    if ("subject".equals(type) || "tutor".equals(type) || "ad".equals(type)) {
                                        subjectEntranceList.add(item);
                                    }
                                }
                            }
                            // Called even when data was null, in which case the list is now empty
                            // and the section will be hidden.
                            categoryHomePageFragment.notifyDataSetChanged(SubjectEntranceCategoryHomePageModule.this);
                            if (callback != null) {
                                callback.execute();
                            }
                        }
                    }

                    @Override
                    public void onRequestError(int statusCode, ErrorData errorData) {
                        if (categoryHomePageFragment.getActivity() != null) {
                            // A server error still marks the module as retrieved but leaves the
                            // list untouched.
                            setHaveRetrievedData(true);
                            if (callback != null) {
                                callback.execute();
                            }
                        }
                    }

                    @Override
                    public void onNetError(String errorMsg) {
                        // A network failure only runs the callback; haveRetrievedData is not set
                        // here, unlike the other two outcomes.
                        if (categoryHomePageFragment.getActivity() != null) {
                            if (callback != null) {
                                callback.execute();
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void clearData() {
        subjectEntranceList.clear();
    }

    @Override
    public void initView(Context context) {
        subjectEntranceAutoPlay = false;

        // Inflated with no parent; the container starts hidden and only updateSubjectEntranceView
        // shows it, once the list has entries.
        subjectEntranceView = LayoutInflater.from(context).inflate(R.layout.item_home_page_subject_entrance, null);
        subjectEntranceView.findViewById(R.id.relative_layout_subject_entrance).setVisibility(View.GONE);
        subjectEntranceViewPager = (ViewPager) subjectEntranceView.findViewById(R.id.view_pager_subject_entrance);
        // The scroller is configured and attached to the pager here; no reference to it is kept.
        ViewPagerAutoScroller subjectEntranceViewPagerAutoScroller = new ViewPagerAutoScroller(context);
        subjectEntranceViewPagerAutoScroller.setInterval(SUBJECT_ENTRANCE_SMOOTH_SCROLL_DURATION);
        subjectEntranceViewPagerAutoScroller.setViewPager(subjectEntranceViewPager);
        subjectEntrancePagerAdapter = new EntrancePagerAdapter(subjectEntranceList);
        // With looping off, auto-play wraps around by jumping back to getStartPosition() rather
        // than scrolling past the last page.
        subjectEntrancePagerAdapter.setLoopEnabled(false);
        subjectEntranceViewPager.setAdapter(subjectEntrancePagerAdapter);
    }

    @Override
    public void updateView() {
        // The timer is stopped before the adapter and the current item change and restarted only
        // afterwards, so no new tick is scheduled while the pages are being replaced.
        stopSubjectEntranceAutoPlay();
        subjectEntrancePagerAdapter.notifyDataSetChanged();
        updateSubjectEntranceView();
        startSubjectEntranceAutoPlay();
    }

    private void updateSubjectEntranceView() {
        // An empty list hides the whole section, and at least one entry shows it.
        if (subjectEntranceList.size() > 0) {
            subjectEntranceView.findViewById(R.id.relative_layout_subject_entrance).setVisibility(View.VISIBLE);
            if (subjectEntranceList.size() > 1) {
                // Removing earlier listeners first keeps a single listener however often
                // updateView runs.
                subjectEntranceViewPager.clearOnPageChangeListeners();
                subjectEntranceViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Dragging or settling cancels the timer and idle restarts it, so each
                        // page change, including every automatic smooth scroll, restarts the full
                        // 3000 ms wait.
                        if (state == ViewPager.SCROLL_STATE_DRAGGING
                                || state == ViewPager.SCROLL_STATE_SETTLING) {
                            // 手指滑动或者自动滚动的时候关闭自动播放
                            stopSubjectEntranceAutoPlay();
                        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                            // 恢复闲置状态的时候开启自动播放
                            startSubjectEntranceAutoPlay();
                        }
                    }
                });
            }
            // Jumps to the adapter's start position without animation, so a refreshed list begins
            // there instead of at the previous index.
            subjectEntranceViewPager.setCurrentItem(subjectEntrancePagerAdapter.getStartPosition(), false);
        } else {
            subjectEntranceView.findViewById(R.id.relative_layout_subject_entrance).setVisibility(View.GONE);
        }
    }

    /**
     * 学科入口自动播放
     */
    public void startSubjectEntranceAutoPlay() {
        // Cancelling first means calling start twice leaves one timer rather than two, each firing
        // every 3000 ms.
        if (subjectEntranceTimer != null) {
            subjectEntranceTimer.cancel();
            subjectEntranceTimer = null;
            Logger.debug("startSubjectEntranceAutoPlay()", "subjectEntranceTimer is canceled");
        }

        // Needs auto-play enabled and at least two entries; with zero or one entry the timer stays
        // null.
        if (subjectEntranceAutoPlay && subjectEntranceList.size() > 1) {
            subjectEntranceTimer = new Timer();
            subjectEntranceTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the page change is posted to
                    // the handler instead of being done here.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the list can be cleared between scheduling and
                            // the posted run.
                            if (subjectEntranceList.size() > 1) {
                                int currentItem = subjectEntranceViewPager.getCurrentItem();
                                int nextItem = currentItem + 1;
                                // Steps forward with animation until the last page, then snaps
                                // back: with a count of 3 and a start position of 0 the pages go
                                // 0, 1, 2, then nextItem 3 is not below 3 and the pager jumps to 0
                                // without animation.
                                if (nextItem < subjectEntrancePagerAdapter.getCount()) {
                                    subjectEntranceViewPager.setCurrentItem(nextItem, true);

                                } else {
                                    subjectEntranceViewPager.setCurrentItem(subjectEntrancePagerAdapter.getStartPosition(), false);
                                }
                            }
                        }
                    });
                }
            }, SUBJECT_ENTRANCE_AUTO_PLAY_DURATION, SUBJECT_ENTRANCE_AUTO_PLAY_DURATION);
            Logger.debug("startSubjectEntranceAutoPlay()", "new Timer()");
        }
    }

    /**
     * 学科入口停止自动播放
     */
    public void stopSubjectEntranceAutoPlay() {
        // Does nothing when no timer is running.
        if (subjectEntranceTimer != null) {
            subjectEntranceTimer.cancel();
            subjectEntranceTimer = null;
            Logger.debug("stopSubjectEntranceAutoPlay()", "subjectEntranceTimer is canceled");
        }
    }

    @Override
    public View getView() {
        // Null until initView has run.
        return subjectEntranceView;
    }
}
