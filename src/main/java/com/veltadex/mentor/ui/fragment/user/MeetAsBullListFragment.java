/*
 * Shows one pull-to-refresh page of meets for a single status code. The code comes in through the
 * arguments, chooses the empty-list hint, and is passed with the pager to MeetApi.getMeetList
 * whenever the base class asks for data. Rows are rendered by MeetListAdapter.
 */
package com.veltadex.mentor.ui.fragment.user;

import android.os.Bundle;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.MeetApi;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.ui.adapter.ListAdapter2;
import com.veltadex.mentor.ui.adapter.MeetListAdapter;
import com.veltadex.mentor.ui.fragment.PullToRefreshListFragment;
import com.veltadex.mentor.ui.holder.MeetViewHolder;

import java.util.List;

public class MeetAsBullListFragment extends PullToRefreshListFragment<Meet, MeetViewHolder> {

  /**
   * Stays 0 when no arguments are given, which matches none of the three known codes.
   */
  private int apiStatus;

  public static MeetAsBullListFragment newInstance(int apiStatus) {
    Bundle args = new Bundle();
    args.putInt("api_status", apiStatus);
    MeetAsBullListFragment fragment = new MeetAsBullListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected void initArgs() {
    Bundle args = getArguments();
    if (args != null) {
      apiStatus = args.getInt("api_status");
    }
  }

  @Override
  protected String getTitle() {
    return null;
  }

  @Override
  protected String getPageName() {
    return MeetAsBullListFragment.class.getSimpleName();
  }

  @Override
  protected String getNoDataHint() {
		// 1101, 1102 and 1103 map to the doing, met and done strings; any other code, such as 0,
		// shows the literal "no data" text.
		return apiStatus == 1101 ? getResources().getString(R.string.null_bull_doing) : (apiStatus == 1102 ? getResources().getString(R.string.null_bull_met) : (apiStatus == 1103 ? getResources().getString(R.string.null_bull_done) : "暂无数据"));
  }

	@Override
	protected MessageCenter.MessageTarget getHandlerKey() {
		// All three pages return this same target key.
		return MessageCenter.MessageTarget.FRAGMENT_MEET_BULL;
	}

  @Override
  protected ListAdapter2<Meet, MeetViewHolder> createPullToRefreshListAdapter(List<Meet> data) {
    return new MeetListAdapter(data);
  }

  @Override
  protected void retrieveData(RequestPager<Meet> pager, RequestCallback<List<Meet>> requestCallback) {
		// Sets the activity on the shared MeetApi instance before each request, then asks for this
		// page's status code.
		MeetApi.getInstance().setActivity(mActivity);
    MeetApi.getInstance().getMeetList(apiStatus, pager, requestCallback);
  }

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_meet_as_bull_list;
	}
}
