/*
 * Hosts the tutor's order list as two tabs, in progress and done, each page being a
 * MeetAsTutorListFragment in a ViewPager. Tab clicks and page swipes both go through the same
 * select and unselect methods, so the highlighted tab always follows the current page. On each
 * resume it fetches the seller notice counts and shows them as badges on the two tabs. init must
 * load the two colours and build the fragment list before the pager is created, because both are
 * used there.
 */
package com.veltadex.mentor.ui.fragment.tutor;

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

public class MeetAsTutor extends BaseFragment {

	private List<BaseFragment> fragmentList;
	private MeetPagerAdapter viewpagerAdapter;
	private int color_f85f48;
	private int color_595959;
	/**
	 * Metadata keys whose values are the badge counts, as strings, for the in-progress and done
	 * tabs.
	 */
	protected static final String inProgresssKey = "Notice-Meet-In-Progress-Count";
	protected static final String doneCommentKey = "Notice-Meet-Done-Count";

	ViewPager viewPager;

	public static MeetAsTutor newInstance() {
		MeetAsTutor fragment = new MeetAsTutor();
		return fragment;
	}

	@Override
	protected int getLayoutViewId() {
		return R.layout.fragment_meet_as_tutor;
	}

	@Override
	protected void init() {
		// Read before initViewPager because selectIndong and unSelectDone paint with these values.
		color_f85f48 = getResources().getColor(R.color.color_f85f48);
		color_595959 = getResources().getColor(R.color.color_595959);
		findViewById(R.id.icon_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(ClickGuard.canClick())
					removeFragment();
			}
		});
		// The fragment list must exist before initViewPager hands it to the adapter.
		initFragmentList();
		initViewPager();
		initTag();
		initHandler();
	}

	private void initHandler() {
		// Messages sent through MessageCenter to FRAGMENT_MEET_AS_TUTOR are delivered to this
		// handler.
		MessageCenter.getInstance().register(MessageCenter.MessageTarget.FRAGMENT_MEET_AS_TUTOR, new FragmentHandler(this));
	}

	private void initTag() {

		findViewById(R.id.meet_running).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(ClickGuard.canClick()){
					// Highlights the tab at once; setCurrentItem then also fires onPageSelected,
					// which applies the same highlight again.
					selectIndong();
					unSelectDone();
					viewPager.setCurrentItem(0);
				}
			}
		});

		findViewById(R.id.meet_done).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(ClickGuard.canClick()){
				selectDone();
				unSelectIndong();
				viewPager.setCurrentItem(1);}
			}
		});
	}

	/**
	 * 初始化约见列表的Fragment
	 */
	private void initFragmentList() {
		// Page 0 is the 1104 list and page 1 the 1105 list, matching the positions onPageSelected
		// handles.
		if (fragmentList == null) {
			fragmentList = new ArrayList<BaseFragment>();
		}
		// The emptiness check keeps repeated calls from adding the two pages again.
		if (fragmentList.isEmpty()) {
			fragmentList.add(MeetAsTutorListFragment.newInstance(1104));
			fragmentList.add(MeetAsTutorListFragment.newInstance(1105));
		}
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		// Page 0 is the pager's default page, so its tab is highlighted before the adapter is
		// attached.
		selectIndong();
		unSelectDone();
		viewPager = (ViewPager) findViewById(R.id.viewpager_forum);
		// Uses the child fragment manager because the pages are nested inside this fragment.
		viewpagerAdapter = new MeetPagerAdapter(getChildFragmentManager(), fragmentList);
		viewPager.setAdapter(viewpagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Positions other than 0 and 1 leave both tabs unchanged, since the list holds
				// only two pages.
				if (position == 0) {
					selectIndong();
					unSelectDone();
				} else if (position == 1) {
					selectDone();
					unSelectIndong();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 进行中标签选中
	 */
	final void selectIndong() {
		setTextColor(R.id.meet_running_text, color_f85f48);
		setVisibility(R.id.meet_running_line, View.VISIBLE);
	}

	/**
	 * 进行中标签非选中
	 */
	final void unSelectIndong() {
		setTextColor(R.id.meet_running_text, color_595959);
		setVisibility(R.id.meet_running_line, View.GONE);
	}

	/**
	 * 已完成标签选中
	 */
	final void selectDone() {
		setTextColor(R.id.meet_done_text, color_f85f48);
		setVisibility(R.id.meet_done_line, View.VISIBLE);
	}

	/**
	 * 已完成标签非选中
	 */
	final void unSelectDone() {
		setTextColor(R.id.meet_done_text, color_595959);
		setVisibility(R.id.meet_done_line, View.GONE);
	}

	/**
	 * 获取约见的最新通知数
	 */
	private void retrieveNewNotice() {
		// Asks for the counts from the seller side; only the metadata map is used, and the notice
		// list is ignored.
		NoticeService.getInstance().getNotices("seller", new ApiCallbacks.ListCallback<List<Notice>>() {

			@Override
			public void onRequestSuccess(Map<String, String> metaData, List<Notice> result) {
				if (metaData != null) {
					// A badge is shown only for a present count other than "0", and hidden
					// otherwise.
					if (metaData.get(inProgresssKey) != null && !"0".equals(metaData.get(inProgresssKey))) {
						findViewById(R.id.meet_running_count).setVisibility(View.VISIBLE);
						setText(R.id.meet_running_count, metaData.get(inProgresssKey));
					} else {
						findViewById(R.id.meet_running_count).setVisibility(View.GONE);
					}
					if (metaData.get(doneCommentKey) != null && !"0".equals(metaData.get(doneCommentKey))) {
						findViewById(R.id.meet_done_count).setVisibility(View.VISIBLE);
						setText(R.id.meet_done_count, metaData.get(doneCommentKey));
					} else {
						findViewById(R.id.meet_done_count).setVisibility(View.GONE);
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		retrieveNewNotice();
		// If init already built the pager, the adapter is only refreshed; otherwise the pager is
		// built here.
		if (viewPager != null && viewpagerAdapter != null) {
			viewpagerAdapter.notifyDataSetChanged();
		} else {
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
	 * Maps each message's what value to a MessageCode before switching on it.
	 */
	private static class FragmentHandler extends Handler {

		private MeetAsTutor fragment;

		public FragmentHandler(MeetAsTutor fragment) {
			this.fragment = fragment;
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

}
