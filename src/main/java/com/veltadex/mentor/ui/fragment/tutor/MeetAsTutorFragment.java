/*
 * Lists a tutor's orders in two swipeable tabs, in progress and done, each backed by a
 * MeetAsTutorListFragment in a ViewPager. The tab headers are highlighted from both header taps
 * and page swipes through the same select and unselect helpers. On each resume it fetches seller
 * notices and uses only the response headers to show or hide a count badge on each tab, then
 * refreshes or builds the pager. It also registers a handler with MessageCenter under its own
 * target.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.NoticeService;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.feature.meet.view.adapter.MeetPagerAdapter;
import com.veltadex.mentor.model.Notice;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MeetAsTutorFragment extends BaseFragment {

    /**
     * Response header names whose values become the badge text for the in-progress and done tabs.
     */
    protected static final String inProgresssKey = "Notice-Meet-In-Progress-Count";
    protected static final String doneCommentKey = "Notice-Meet-Done-Count";
    // view pager
    ViewPager viewPager;
    private MeetPagerAdapter viewpagerAdapter;
    private List<BaseFragment> fragmentList;
    // 字体颜色
    private int color_f85f48;
    private int color_595959;

    public static MeetAsTutorFragment newInstance() {
        return new MeetAsTutorFragment();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_meet_as_tutor;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        color_f85f48 = getResources().getColor(R.color.color_f85f48);
        color_595959 = getResources().getColor(R.color.color_595959);

        findViewById(R.id.icon_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickGuard.canClick()) {
                    back();
                }
            }
        });

        // Order matters: the list must exist before the adapter is built, and the colours before
        // the first tab highlight.
        initFragmentList();
        initViewPager();
        initTag();
        initHandler();
    }

    private void initHandler() {
        MessageCenter.getInstance().registerHandler(MessageCenter.MessageTarget.FRAGMENT_MEET_AS_TUTOR, new FragmentHandler(this));
    }

    private void initTag() {
        findViewById(R.id.meet_running).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap highlights the tab and then moves the pager, so the page listener repeats
                // the same highlight state.
                if (ClickGuard.canClick()) {
                    // 点击：展示进行中列表
                    selectIndong();
                    unSelectDone();
                    viewPager.setCurrentItem(0);

                }
            }
        });

        findViewById(R.id.meet_done).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickGuard.canClick()) {
                     selectDone();
                     unSelectIndong();
                     viewPager.setCurrentItem(1);
                }
            }
        });
    }

    /**
     * The list is created only if null and filled only while empty, so repeated calls never add
     * duplicate pages. The page built with 1104 sits at index 0 and the one with 1105 at index 1,
     * matching the tab indices used elsewhere.
     */
    private void initFragmentList() {

        if (fragmentList == null) {
            fragmentList = new ArrayList<BaseFragment>();
        }

        if (fragmentList.isEmpty()) {
            fragmentList.add(MeetAsTutorListFragment.newInstance(1104));
            fragmentList.add(MeetAsTutorListFragment.newInstance(1105));
        }
    }

    /**
     * Starts with the first tab highlighted, and the adapter takes pages from the child fragment
     * manager. The listener handles only positions 0 and 1; any other position leaves the headers
     * unchanged.
     */
    private void initViewPager() {

        // 初始化tab
        selectIndong();
        unSelectDone();

        this.viewPager = ((ViewPager) findViewById(R.id.viewpager_forum));
        viewpagerAdapter = new MeetPagerAdapter(getChildFragmentManager(), fragmentList);
        this.viewPager.setAdapter(this.viewpagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    selectIndong();
                    unSelectDone();
                }else if (position == 1) {
                    selectDone();
                    unSelectIndong();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

     /**
      * Each tab state takes two steps, text colour and underline visibility; each select call is
      * paired with the other tab's unselect.
      */
     final void selectIndong() {
        setTextColor(R.id.meet_running_text, color_f85f48);
        setVisibility(R.id.meet_running_line, View.VISIBLE);
    }

     final void unSelectIndong() {
        setTextColor(R.id.meet_running_text, color_595959);
        setVisibility(R.id.meet_running_line, View.GONE);
    }

     final void selectDone() {
        setTextColor(R.id.meet_done_text, color_f85f48);
        setVisibility(R.id.meet_done_line, View.VISIBLE);
    }

     final void unSelectDone() {
        setTextColor(R.id.meet_done_text, color_595959);
        setVisibility(R.id.meet_done_line, View.GONE);
    }

    /**
     * A header value of "3" shows a badge reading 3, while "0" or a missing header hides it.
     * Nothing changes when the headers map itself is null.
     */
    private void retrieveNewNotice() {
        NoticeService.getInstance().getNotices("seller",
                new ApiCallbacks.ListCallback<List<Notice>>() {
                    @Override
                    public void onRequestSuccess(
                            Map<String, String> headers, List<Notice> result) {
                        if (headers != null) {
                            // A badge is shown only when the header is present and differs from
                            // "0", otherwise it is hidden; the text is the raw header string.
                            if (headers.get(inProgresssKey) != null && !"0".equals(headers.get(inProgresssKey))) {
                                findViewById(R.id.meet_running_count).setVisibility(View.VISIBLE);
                                setText(R.id.meet_running_count, headers.get(inProgresssKey));
                            } else {
                                findViewById(R.id.meet_running_count).setVisibility(View.GONE);
                            }
                            if (headers.get(doneCommentKey) != null && !"0".equals(headers.get(doneCommentKey))) {
                                findViewById(R.id.meet_done_count).setVisibility(View.VISIBLE);
                                setText(R.id.meet_done_count, headers.get(doneCommentKey));
                            } else {
                                findViewById(R.id.meet_done_count).setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * Notices are refetched on every resume. An existing pager only has its adapter notified, and
     * it is built only if it is missing.
     */
    @Override
    public void onResume() {
        super.onResume();
        retrieveNewNotice();
        if (this.viewPager != null && this.viewpagerAdapter != null) {
            this.viewpagerAdapter.notifyDataSetChanged();
        }else {
            initViewPager();
        }
        MobclickAgent.onPageStart("meet_as_tutor");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("meet_as_tutor");
    }

    /**
     * Static, so it holds the fragment only through the reference given to its constructor.
     */
    private static class FragmentHandler extends Handler {

        private MeetAsTutorFragment fragment;

        public FragmentHandler(MeetAsTutorFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (MessageCenter.MessageCode.fromCode(msg.what)) {
            case REFRESH_MEET_INFO:
                break;
            default:
                break;
            }
        }
    }

}
