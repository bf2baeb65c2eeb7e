/*
 * Hosts three tabbed lists of the user's meets (in progress, awaiting review, done) in a ViewPager
 * and keeps the tab header highlight in step with the page, whether the user taps a tab or swipes.
 * initView caches the two tab colours, builds the three child fragments, wires the tab clicks and
 * registers a MessageCenter handler. The pager is built on the first resume, and later resumes
 * only notify its adapter. Each resume also requests notices and turns three response headers into
 * count badges on the tabs.
 */
package com.veltadex.mentor.ui.fragment.user;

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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MeetAsBullFragment extends BaseFragment {

	/**
	 * Response header names that carry the badge count for each tab; they are read in
	 * retrieveNewNitoce.
	 */
	protected static final String inProgresssKey = "Notice-Meet-In-Progress-Count";
	protected static final String notCommentKey = "Notice-Meet-Not-Comment-Count";
	protected static final String doneCommentKey = "Notice-Meet-Done-Count";

	/**
	 * Null until the first onResume builds it through initViewPager; onResume uses this null to
	 * choose between building and refreshing.
	 */
	ViewPager viewPager;
	private List<BaseFragment> fragmentList;
	private MeetPagerAdapter viewpagerAdapter;

	public static MeetAsBullFragment newInstance() {
		return new MeetAsBullFragment();
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_meet_as_bull;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Colours resolved once here and used by every select and unselect helper.
		color_f85f48 = getResources().getColor(R.color.color_f85f48);
		color_595959 = getResources().getColor(R.color.color_595959);
		findViewById(R.id.icon_back).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// back() runs only when ClickGuard.canClick() returns true; every tab
						// click uses the same gate.
						if (ClickGuard.canClick())
							back();
					}
				});
		// fragmentList must be filled before onResume hands it to the pager adapter.
		initFragmentList();
		initTag();
		initHandler();
	}

	private void initHandler() {
		// The registered handler ignores every code, REFRESH_MEET_INFO included, and holds only a
		// weak reference to this fragment.
		MessageCenter.getInstance().register(MessageCenter.MessageTarget.FRAGMENT_MEET_AS_BULL, new FragmentHandler(this));
	}

	private static class FragmentHandler extends Handler {

		private WeakReference<MeetAsBullFragment> fragment;

		public FragmentHandler(MeetAsBullFragment fragment) {
			this.fragment = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			MessageCenter.MessageCode code = MessageCenter.MessageCode.fromCode(msg.what);
			switch (code) {
				case REFRESH_MEET_INFO:
					break;
				default:
					break;
			}
		}
	}

	private void initTag() {
    // Each tab click highlights its own tab, clears the other two and moves the pager; the same
    // mapping (0 running, 1 review, 2 done) is repeated in onPageSelected.
    findViewById(R.id.meet_running).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickGuard.canClick()) {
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
						if (ClickGuard.canClick()) {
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
						if (ClickGuard.canClick()) {
							selectDone();
							unSelectIndong();
							unSelectReview();
							viewPager.setCurrentItem(2);
						}
					}
				});
	}
	// One list per tab: in progress, awaiting review, done
	private void initFragmentList() {
		// Reusing the list clears it first, so a second initView does not append duplicate pages.
		if (fragmentList == null) {
			fragmentList = new ArrayList<>();
		} else {
			fragmentList.clear();
		}
		// Status codes 1101, 1102 and 1103 go to the list fragments, which use them for the API
		// query and the empty hint; insertion order fixes tab positions 0 to 2.
		fragmentList.add(MeetAsBullListFragment.newInstance(1101));
		fragmentList.add(MeetAsBullListFragment.newInstance(1102));
		fragmentList.add(MeetAsBullListFragment.newInstance(1103));

	}

	private void initViewPager() {
		// Resets the header to the first tab, then builds the adapter on the child fragment
		// manager so the pages are nested in this fragment.
		selectIndong();
		unSelectReview();
		unSelectDone();
		this.viewPager = (ViewPager) findViewById(R.id.viewpager_forum);
		viewpagerAdapter = new MeetPagerAdapter(getChildFragmentManager(),
				fragmentList);
		viewPager.setAdapter(viewpagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Positions outside 0 to 2 change nothing.
				if (position == 0) {
					selectIndong();
					unSelectReview();
					unSelectDone();
				} else if (position == 1) {
					selectReview();
					unSelectIndong();
					unSelectDone();
				} else if (position == 2){
					selectDone();
					unSelectIndong();
					unSelectReview();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
  /**
   * Selection is shown by the highlight colour plus a visible underline; unselect restores the
   * grey colour and removes the underline with GONE.
   */
  final void selectIndong(){
    setTextColor(R.id.meet_running_text, color_f85f48);
    setVisibility(R.id.meet_running_line, View.VISIBLE);
  }
  final void unSelectIndong() {
    setTextColor(R.id.meet_running_text, color_595959);
    setVisibility(R.id.meet_running_line, View.GONE);
  }
  final void selectReview(){
    setTextColor(R.id.meet_review_text, color_f85f48);
    setVisibility(R.id.meet_review_line, View.VISIBLE);
  }
  final void unSelectReview() {
    setTextColor(R.id.meet_review_text, color_595959);
    setVisibility(R.id.meet_review_line, View.GONE);
  }
  final void selectDone(){
    setTextColor(R.id.meet_done_text, color_f85f48);
    setVisibility(R.id.meet_done_line, View.VISIBLE);
  }
  final void unSelectDone() {
    setTextColor(R.id.meet_done_text, color_595959);
    setVisibility(R.id.meet_done_line, View.GONE);
  }
  private int color_f85f48;
  private int color_595959;

	/**
	 * Only the response headers are used; the notice list is ignored.
	 */
	private void retrieveNewNitoce() {
		NoticeService.getInstance().getNotices("bull",
				new ApiCallbacks.ListCallback<List<Notice>>() {
					@Override
					public void onRequestSuccess(Map<String, String> headers,
							List<Notice> notices) {
						if(headers != null) {
							// Any value other than "0", including a missing header, shows the
							// badge with that value; nothing here hides a badge again, so a count
							// that later drops to "0" leaves the earlier badge shown.
							if(!"0".equals(headers.get(inProgresssKey))) {
								findViewById(R.id.meet_running_count).setVisibility(View.VISIBLE);
								setText(R.id.meet_running_count,
										headers.get(inProgresssKey));
							}
							if(!"0".equals(headers.get(notCommentKey))) {
								findViewById(R.id.meet_review_count).setVisibility(View.VISIBLE);
								setText(R.id.meet_review_count,
										headers.get(notCommentKey));
							}
							if(!"0".equals(headers.get(doneCommentKey))) {
								findViewById(R.id.meet_done_count).setVisibility(View.VISIBLE);
								setText(R.id.meet_done_count,
										headers.get(doneCommentKey));
							}
						}
					}
				});
	}
	@Override
	public void onResume() {
		super.onResume();
		retrieveNewNitoce();
		// The first resume builds the pager; later resumes only call notifyDataSetChanged on the
		// existing adapter.
		if (viewPager != null && viewpagerAdapter != null) {
			viewpagerAdapter.notifyDataSetChanged();
		} else {
			initViewPager();
		}
		// Page start here pairs with the page end in onPause.
		MobclickAgent.onPageStart("meet_as_bull");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("meet_as_bull");
	}

}
