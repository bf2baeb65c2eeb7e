/*
 * Shows the time-and-place proposals for an order that the user did not select. onCreate reads the
 * order id and role from the arguments. initView sets the top bar and requests the proposed list,
 * which fills the ListView on success. Each onResume refetches the Meet, and updateView then sets
 * the title by role. onDestroy messages the tutor meet list and the personal center through
 * MessageCenter, and analytics page start and end calls bracket resume and pause.
 */
package com.veltadex.mentor.ui.fragment.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.ApiRequest;
import com.veltadex.mentor.api.MeetApi;
import com.veltadex.mentor.api.TimePlaceApi;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.model.ConfirmTimeAndPlace;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.ui.adapter.TimePlaceListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UnselectedTimePlaceFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = UnselectedTimePlaceFragment.class.getSimpleName();
	private String order_id;
	private String role;
	List<ConfirmTimeAndPlace> data_list = new ArrayList<>();
	Meet meet;

	/**
	 * The caller's bundle must use the keys "orderId" and "role", since onCreate reads only those.
	 */
	public static UnselectedTimePlaceFragment newInstance(Bundle bundle) {
		UnselectedTimePlaceFragment fragment = new UnselectedTimePlaceFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	public static UnselectedTimePlaceFragment newInstance(String order_id, String role) {
		Bundle bundle = new Bundle();
		bundle.putString("orderId", order_id);
		bundle.putString("role", role);
		UnselectedTimePlaceFragment fragment = new UnselectedTimePlaceFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			order_id = bundle.getString("orderId");
			role = bundle.getString("role");
		}
	}

	/**
	 * Does nothing until a Meet has arrived. Role "seller" gets the text for the seller's side,
	 * and any other role, null included, gets the text for the student's side.
	 */
	final void updateView() {
		if (meet != null) {
			setText(R.id.top_bar_text, "行家提出的时间地点");
			if ("seller".equals(role)) {
				setText(R.id.title, "学员没有选择你提出的时间地点");
			} else {
				setText(R.id.title, "你没有选择行家提出的时间地点");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_bar_lefticon:
				back();
				break;
		}
	}

	private void retrieveMeet() {
		// Only a success listener is passed. On success the Meet is replaced and the title is
		// redrawn.
		MeetApi.getInstance().getMeet(order_id, new ApiRequest.OnRequestSuccessListener<Meet>() {

			@Override
			public void onRequestSuccess(Meet data) {
				UnselectedTimePlaceFragment.this.meet = data;
				updateView();
			}

		}, null, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("unselected"); // 统计页面
		// The Meet is fetched again on every resume, so returning to this page refreshes the
		// title.
		this.retrieveMeet();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("unselected");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both messages are sent when the fragment is destroyed, telling the tutor meet list to
		// refresh and the personal center to query notices.
		MessageCenter.getInstance().send(MessageCenter.MessageTarget.FRAGMENT_MEET_AS_TUTOR, MessageCenter.MessageCode.REFLESH_MEETLIST_TUTOR);
		MessageCenter.getInstance().send(MessageCenter.MessageTarget.FRAGMENT_PERSONAL_CENTER, MessageCenter.MessageCode.QUERY_NOTICE);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.item_time_place_unselected;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setText(R.id.top_bar_text, "行家提出的时间地点");
		setVisibility(R.id.top_bar_righttext, View.GONE);
		setOnClickListener(R.id.top_bar_lefticon, this);

		// The proposal list is requested once per view setup, unlike the Meet, which reloads on
		// each resume.
		getProposeTimeAndPlace();

	}

	private void getProposeTimeAndPlace() {
		TimePlaceApi.getInstance().getProposedTimeAndPlace(order_id, new ApiRequest.OnRequestSuccessListener<List<ConfirmTimeAndPlace>>() {
			@Override
			public void onRequestSuccess(List<ConfirmTimeAndPlace> data) {
				data_list = data;
				// The ListView is looked up when the response arrives, and a new adapter is built
				// from that response.
				ListView time_place_list = (ListView) findViewById(R.id.tutor_time_place_list);
				time_place_list.setAdapter(new TimePlaceListAdapter(getActivity(), data));
			}
		}, new ApiRequest.OnRequestErrorListener() {
			// Both failure callbacks are empty, so after an error or network failure the list
			// keeps whatever adapter it had, or none.
			@Override
			public void onRequestError(int statusCode, ErrorData error) {

			}
		}, new ApiRequest.OnNetErrorListener() {
			@Override
			public void onNetError(String info) {

			}
		});
	}
}
