/*
 * Shows a user's meets in three tabs held by a ViewPager, where each page is a
 * MeetAsBullListFragment built with its own code. init resolves the tab colours, wires the back
 * icon and tab headers, and registers a message handler; onResume builds the ViewPager on the
 * first run and only refreshes its adapter after that. Tab taps and page swipes both end in the
 * same select and unselect calls, so each tab's text colour and underline stay in step with the
 * current page. Each resume also fetches notice counts and shows a badge on any tab whose count is
 * not "0".
 */
package com.veltadex.mentor.ui.fragment.user;

import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.veltadex.mentor.R;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.feature.meet.view.adapter.MeetPagerAdapter;
import com.veltadex.mentor.api.NoticeService;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.model.Notice;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MeetAsBull extends BaseFragment {

    public static MeetAsBull newInstance() {
        return new MeetAsBull();
    }



    @Override
    protected int getLayoutViewId() {
        return R.layout.fragment_meet_as_bull;
    }

    @Override
    protected void init() {
        // The colour fields must be set before any select or unselect call, and those calls first
        // happen later, in onResume.
        color_f85f48 = getResources().getColor(R.color.color_f85f48);
        color_595959 = getResources().getColor(R.color.color_595959);
        findViewById(R.id.icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back tap is ignored when ClickGuard.canClick() refuses the click.
                if(ClickGuard.canClick()) removeFragment();
            }
        });

        initFragmentList();
        initTag();
        initHandler();
    }

    private FragmentHandler fragmentHandler;

    private void initHandler(){
        fragmentHandler = new FragmentHandler(this);
        // Registers under FRAGMENT_MEET_AS_BULL so that messages sent to that target reach this
        // fragment's handler.
        MessageCenter.getInstance().register(MessageCenter.MessageTarget.FRAGMENT_MEET_AS_BULL,fragmentHandler);//注册handler
    }

    /**
     * A static nested class with an explicit fragment field instead of an inner class; onDestroy
     * sets that field to null so the handler stops pointing at the destroyed fragment.
     */
    private static class FragmentHandler extends Handler {
        private MeetAsBull fragment;
        public FragmentHandler(MeetAsBull fg){
            this.fragment = fg;
        }

        @Override
        public void handleMessage(Message msg) {

            switch (MessageCenter.MessageCode.fromValue(msg.what)) {
                case REFRESH_MEET_INFO:

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 初始化三个标签的点击事件
     */
    private void initTag() {

        // Each tab header highlights itself, clears the other two and moves the pager to its own
        // index. viewPager is assigned in initViewPager, which runs from onResume, so these
        // handlers expect onResume to have run first.
        findViewById(R.id.meet_running).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickGuard.canClick()){
                    selectIndong();
                    unSelectReview();
                    unSelectDone();
                    viewPager.setCurrentItem(0);
                }
            }
        });

        findViewById(R.id.meet_review).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickGuard.canClick()){
                    selectReview();
                    unSelectIndong();
                    unSelectDone();
                    viewPager.setCurrentItem(1);
                }
            }
        });

        findViewById(R.id.meet_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickGuard.canClick()){
                    selectDone();
                    unSelectIndong();
                    unSelectReview();
                    viewPager.setCurrentItem(2);
                }
            }
        });

    }

    private List<BaseFragment> fragmentList;

    private void initFragmentList() {
        // Reuses the list if it already exists, so the three pages are rebuilt rather than
        // appended. The order 0, 1, 2 matches the tab indices.
        if(fragmentList == null){
            fragmentList = new ArrayList<BaseFragment>();
        }else {
            fragmentList.clear();
        }
        fragmentList.add(MeetAsBullListFragment.newInstance(1101));
        fragmentList.add(MeetAsBullListFragment.newInstance(1102));
        fragmentList.add(MeetAsBullListFragment.newInstance(1103));

    }


    ViewPager viewPager;
    private MeetPagerAdapter viewpagerAdapter;

    /**
     * Starts with the first tab highlighted, attaches an adapter over fragmentList using the child
     * fragment manager so the pages are nested in this fragment, and syncs the tabs on every page
     * change.
     */
    private void initViewPager() {

        selectIndong();
        unSelectReview();
        unSelectDone();

        viewPager = (ViewPager) findViewById(R.id.viewpager_forum);
        viewpagerAdapter = new MeetPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(viewpagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Any index other than 0, 1 or 2 changes nothing; fragmentList holds exactly three
                // pages.
                if(i == 0){
                    selectIndong();
                    unSelectReview();
                    unSelectDone();
                }else if(i==1){
                    selectReview();
                    unSelectIndong();
                    unSelectDone();
                }else if(i==2){
                    selectDone();
                    unSelectIndong();
                    unSelectReview();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private int color_f85f48;
    private int color_595959;
    /**
     * A selected tab gets the accent text colour and a visible underline; the unselect methods use
     * the grey colour and hide the underline.
     */
    final void selectIndong(){
        setTextColor(R.id.meet_running_text, color_f85f48);
        setVisibility(R.id.meet_running_line, View.VISIBLE);
    }
    final void unSelectIndong(){
        setTextColor(R.id.meet_running_text, color_595959);
        setVisibility(R.id.meet_running_line, View.GONE);
    }

    final void selectReview(){
        setTextColor(R.id.meet_review_text, color_f85f48);
        setVisibility(R.id.meet_review_line, View.VISIBLE);
    }
    final void unSelectReview(){
        setTextColor(R.id.meet_review_text, color_595959);
        setVisibility(R.id.meet_review_line, View.GONE);
    }

    final void selectDone(){
        setTextColor(R.id.meet_done_text, color_f85f48);
        setVisibility(R.id.meet_done_line, View.VISIBLE);
    }
    final void unSelectDone(){
        setTextColor(R.id.meet_done_text, color_595959);
        setVisibility(R.id.meet_done_line, View.GONE);
    }

    /**
     * Response map keys that carry the in-progress, not-yet-reviewed and done counts.
     */
    protected static final String inProgresssKey = "Notice-Meet-In-Progress-Count";
    protected static final String notCommentKey = "Notice-Meet-Not-Comment-Count";
    protected static final String doneCommentKey = "Notice-Meet-Done-Count";

    @SuppressWarnings("unchecked")
    private void retrieveNewNitoce() {

        NoticeService.getInstance().getNotices("bull", new ApiCallbacks.ListCallback<List<Notice>>() {
            @Override
            public void onRequestSuccess(Map<String, String> _map, List<Notice> t) {
                // A null map leaves all badges as they were.
                if(_map != null){

                    if(!"0".equals(_map.get(inProgresssKey))) {
                        findViewById(R.id.meet_running_count).setVisibility(View.VISIBLE);
                        setText(R.id.meet_running_count,_map.get(inProgresssKey));
                    }

                    if(!"0".equals(_map.get(notCommentKey))){
                        findViewById(R.id.meet_review_count).setVisibility(View.VISIBLE);
                        setText(R.id.meet_review_count,_map.get(notCommentKey));

                    }

                    if(!"0".equals(_map.get(doneCommentKey))){
                        findViewById(R.id.meet_done_count).setVisibility(View.VISIBLE);
                        setText(R.id.meet_done_count,_map.get(doneCommentKey));

                    }
                }
            }
        });
    }



    @Override
    public void onResume() {
        super.onResume();
        retrieveNewNitoce();
        // The first resume builds the pager; later resumes only notify the existing adapter so the
        // pages can refresh.
        if(viewPager != null && viewpagerAdapter != null){
            viewpagerAdapter.notifyDataSetChanged();
        }else {
            initViewPager();
        }
        MobclickAgent.onPageStart("meet_as_bull");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("meet_as_bull");
    }

    @Override
    public void onDestroy() {
        // Clears the handler's reference to this fragment before the fragment is destroyed.
        if(fragmentHandler != null){
            fragmentHandler.fragment = null;
        }
        super.onDestroy();
    }
}
