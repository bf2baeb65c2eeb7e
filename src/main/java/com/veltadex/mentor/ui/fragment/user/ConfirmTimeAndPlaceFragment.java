/*
 * Shows the time-and-place proposals for an order and lets the user accept one. initView reads the
 * arguments, fetches the proposals through TimePlaceApi, fills a ListView and stretches it to the
 * full height of its items. A tap highlights a card and records its position and the "agreed"
 * status. Confirm sends that proposal's id through MeetService on an io thread, handles the result
 * on the main thread, and closes the screen when the body reports success. The message button
 * closes the screen and posts a meetmessage with the order id to the main activity.
 */
package com.veltadex.mentor.ui.fragment.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.ApiManager;
import com.veltadex.mentor.api.TimePlaceApi;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.api.data.ConfirmTimePlaceBody;
import com.veltadex.mentor.api.data.Coupon;
import com.veltadex.mentor.api.service.MeetService;
import com.veltadex.mentor.common.view.util.KeyboardUtils;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.message.MessageCenter.MessageCode;
import com.veltadex.mentor.core.message.MessageCenter.MessageTarget;
import com.veltadex.mentor.model.ConfirmTimeAndPlace;
import com.veltadex.mentor.model.PlaceStatus;
import com.veltadex.mentor.model.request.ModifyMeetData;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.ui.adapter.TimePlaceAdapter3;
import com.veltadex.mentor.util.EventTracker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 确认时间地点界面
 *
 */
@SuppressLint("ValidFragment")
public class ConfirmTimeAndPlaceFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * The arguments are read in initView, not onCreate.
	 */
	String orderId;
	private int tutor_id;
	private String tutor_name;
	/**
	 * The server's list replaces this on success, and onClick indexes it with choose_place.
	 */
	List<ConfirmTimeAndPlace> data_list = new ArrayList<ConfirmTimeAndPlace>();
	/**
	 * placeStatus and choose_place are both set in the item click handler. choose_place starts at
	 * 5, above the limit onClick checks, so confirm is refused until a card is tapped.
	 */
	PlaceStatus placeStatus = new PlaceStatus();
	/**
	 * 用来检验是否选取了时间和地点
	 */
	int choose_place = 5;

	/**
	 * Stores the values under the keys initView reads back.
	 */
	public static ConfirmTimeAndPlaceFragment newInstance(String orderId, String tutor_name, int tutor_id) {
		ConfirmTimeAndPlaceFragment confirmTimeAndPlaceFragment = new ConfirmTimeAndPlaceFragment();
		Bundle bundle = new Bundle();
		bundle.putString("orderId", orderId);
		bundle.putString("tutor_name",tutor_name);
		bundle.putInt("tutor_id", tutor_id);
		confirmTimeAndPlaceFragment.setArguments(bundle);
		return confirmTimeAndPlaceFragment;
	}

	/**
	 * Being an instance method, this needs an existing fragment to call it; the new fragment takes
	 * the bundle as it is.
	 */
	public ConfirmTimeAndPlaceFragment newInstance(Bundle bundle) {
		ConfirmTimeAndPlaceFragment confirmTimeAndPlaceFragment = new ConfirmTimeAndPlaceFragment();
		confirmTimeAndPlaceFragment.setArguments(bundle);
		return confirmTimeAndPlaceFragment;
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_confirm_time_and_place_new;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			orderId = bundle.getString("orderId");
			tutor_id = bundle.getInt("tutor_id");
			tutor_name = bundle.getString("tutor_name");
		}

		setText(R.id.top_bar_text, "\u9009\u62e9\u7ea6\u89c1\u65f6\u6bb5");

		TextView title_layout = (TextView) findViewById(R.id.text1);

		// Html.fromHtml turns the two font spans in title_text into coloured styled text.
		title_layout.setText(Html.fromHtml(title_text));

		setOnClickListener(R.id.top_bar_lefticon, this);
		setOnClickListener(R.id.confirm_time_and_place_button_area, this);
		setOnClickListener(R.id.concact_message, this);

		getProposeTimeAndPlace();
	}

	private void getProposeTimeAndPlace() {
		TimePlaceApi.getInstance().getProposedTimeAndPlace(orderId, new ApiCallbacks.SuccessListener<List<ConfirmTimeAndPlace>>() {
			@Override
			public void onRequestSuccess(List<ConfirmTimeAndPlace> data) {

				data_list = data;
				((ListView) findViewById(R.id.time_place_list)).setAdapter(new TimePlaceAdapter3(getActivity(), data));
				// Sizing the list to its full content lays out every card at once.
				setListViewHeightBasedOnChildren(((ListView) findViewById(R.id.time_place_list)));

				((ListView) findViewById(R.id.time_place_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// Every card is reset to the plain background first, so only the tapped
						// one stays highlighted.
						for (int i = 0; i < data_list.size(); i++) {
							((ListView) findViewById(R.id.time_place_list)).getChildAt(i)
									.findViewById(R.id.layout_card).setBackgroundResource(R.drawable.time_bg);
						}

						((ListView) findViewById(R.id.time_place_list)).getChildAt(position)
								.findViewById(R.id.layout_card).setBackgroundResource(R.drawable.time_bg_slected);
						placeStatus.setOrder_id(orderId);
						placeStatus.setStatus("agreed");
						// Positions are 0-based, so tapping the first card stores 0.
						choose_place = position;

					}
				});

			}
		}, new ApiCallbacks.ErrorListener() {

			// Both failure callbacks are empty: the list gets no adapter, choose_place stays 5,
			// and confirm keeps showing the toast.
			@Override
			public void onRequestError(int httpStatusCode, ErrorData errorData) {

			}
		}, new ApiCallbacks.NetErrorListener() {

			@Override
			public void onNetError(String errorMsg) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_bar_lefticon:
				KeyboardUtils.hideSoftInput(getActivity());
				back();
				break;
			case R.id.confirm_time_and_place_button_area:

				// Only positions 0 to 2 pass. The starting value 5 and any position from 3 up show
				// the toast, and no request is made.
				if (choose_place > 2) {
					Toast.makeText(getActivity(), "请选择行家提出的时间地点", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The chosen proposal is sent as agreed; the screen closes once the server has taken it.
					ConfirmTimePlaceBody body = new ConfirmTimePlaceBody();
					body.setId(data_list.get(choose_place).getId());
					body.setStatus(placeStatus.getStatus());
					ApiManager.getInstance().getService(MeetService.class)
							.confirmTimePlace(UserManager.getInstance().getUserId(), placeStatus.getOrder_id(), body)
							.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Action1<Response<Coupon>>() {
								@Override
								public void call(Response<Coupon> couponResponse) {
									// A response with no body, or with a body not marked
									// successful, leaves the screen open without a message.
									if (couponResponse.body() != null && couponResponse.body().isSuccess()) {
										back();
									}
								}
							}, new Action1<Throwable>() {
								@Override
								public void call(Throwable throwable) {
									// The toast is skipped when the fragment is detached by the
									// time the error arrives.
									if (getActivity() != null) {
										Toast.makeText(getActivity(), "网络不给力，请稍后再试～", Toast.LENGTH_SHORT).show();
									}
								}
							});
				}

				break;
			case R.id.concact_message:
				// The screen closes before the message is built. The message carries the order id
				// and the role "bull" under the meetmessage code.
				EventTracker.trackEvent(getActivity(), "student_click_message");
				back();
				ModifyMeetData meetData = new ModifyMeetData();
				meetData.setStatus("divergent");
				Bundle data = new Bundle();
				data.putString("orderId", orderId);
				data.putString("role", "bull");
				Message message = Message.obtain();
				message.what = MessageCode.meetmessage.getValue();
				message.setData(data);
				MessageCenter.getInstance().sendMessage(MessageTarget.MAIN_ACTIVITY, message);
				break;
			default:
				break;
		}
	}

	/**
	 * 将带有输入文本内容的View传入计算内容高度
	 * @param view 设置为ListView
	 */
	public static void setListViewHeightBasedOnChildren(ListView view) {
		// Sums the measured height of every adapter item, plus a fixed 50 pixels each, and the
		// dividers between them, then sets that as the list height. Example: 3 items measuring 100
		// px each with a 2 px divider give 3 × (100 + 50) + 2 × 2 = 454. With no adapter the list
		// is left unchanged.
		ListAdapter listAdapter = view.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Width is capped at the list's current width. A height spec of 0 is UNSPECIFIED, so each
		// item takes its natural height.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.AT_MOST);
		View listItem = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// The previous item view is passed back in as the convert view, so the adapter may
			// reuse one view for every measurement.
			listItem = listAdapter.getView(i, listItem, view);
			// 计算ListView的内容高度
			if (i == 0) {
				listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			listItem.measure(widthMeasureSpec, 0);
			totalHeight += listItem.getMeasuredHeight() + 50; // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = view.getLayoutParams();
		// 更新ListView的高度
		int dividerTotalHeight = (listAdapter.getCount() - 1) * view.getDividerHeight();
		params.height = dividerTotalHeight + totalHeight;
		view.setLayoutParams(params);
		view.requestLayout();
	}

	/**
	 * Two font spans in different colours, rendered by Html.fromHtml in initView.
	 */
	private static final String title_text = "<font color=\"#FF946E\">选择</font><font color=\"#595959\">行家提出的时间地点,快速获得约见机会</font>";
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired in onResume and onPause under the same name.
		MobclickAgent.onPageStart("new_confirm_time_and_place");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("new_confirm_time_and_place");
	}
}
