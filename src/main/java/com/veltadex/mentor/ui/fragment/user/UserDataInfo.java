/*
 * Shows the detail screen of one booked meeting, looked up by the order id passed to newInstance.
 * Each onResume asks MeetApi for the order through refreshPage, stores the result in meet and
 * free_time_id, and redraws every view in updateView. The top-bar, tutor-card, remind and edit
 * buttons all route through onClick, which sends bundled messages to the main activity or calls
 * the reminder API. The isCancelMeet flag is shared by updateView and onResume: a refused or
 * canceled order skips the next automatic refresh. Leaving the screen notifies the order list and
 * personal-center screens.
 */
package com.veltadex.mentor.ui.fragment.user;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.c.a.b.c_2;
import com.veltadex.mentor.R;
import com.veltadex.mentor.common.OnBackPressedListener;
import com.veltadex.mentor.api.MeetApi;
import com.veltadex.mentor.f.es;
import com.veltadex.mentor.f.s;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.model.User;
import com.veltadex.mentor.tutor.TutorNetManager;
import com.veltadex.mentor.tutor.api.OPENMEETApi;
import com.veltadex.mentor.tutor.model.Ok;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.util.ImageUrlHelper;
import com.veltadex.mentor.util.df;
import com.veltadex.mentor.util.dz;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.util.k;
import com.umeng.analytics.MobclickAgent;

import e.c.b_2;

import retrofit2.Response;

import java.util.HashMap;

public class UserDataInfo extends BaseFragment implements View.OnClickListener, OnBackPressedListener {

	private static final String TAG = UserDataInfo.class.getSimpleName();

	/**
	 * Stays null until the first refreshPage reply arrives, so click handlers and updateView must
	 * cope with a missing order.
	 */
	Meet meet;
	private String order_id;

	/**
	 * Set by updateView for refused or canceled orders, then read and cleared by onResume so that
	 * exactly one refresh is skipped.
	 */
	private boolean isCancelMeet = false;// 是否取消预约

	/**
	 * Cleared in onCreate, so the incomplete-profile check runs at most once per fragment
	 * instance, not once per refresh.
	 */
	private boolean haveShownCompletePersonalInfoDialog;

	/**
	 * Built in init and passed to setHeaderImage in updateView, so it is null until init has run.
	 */
	private c_2 options;

	private boolean isFromOrderTopicPage;

	/**
	 * The bundle keys here must match the ones onCreate reads, or the order id arrives as null.
	 */
	public static UserDataInfo newInstance(String orderId,
			boolean isFromTopicPage) {
		UserDataInfo fragment = new UserDataInfo();
		Bundle bundle = new Bundle();
		bundle.putString("orderId", orderId);
		bundle.putBoolean("isFromOrderTopicPage", isFromTopicPage);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			order_id = bundle.getString("orderId");
			isFromOrderTopicPage = bundle.getBoolean("isFromOrderTopicPage");
		}
		haveShownCompletePersonalInfoDialog = false;
	}

	/**
	 * Progress-bar pieces painted red in updateView while the order is still pending; the three
	 * arrays are looped over, never indexed.
	 */
	private int[] point_line_id = new int[] { R.id.point1_left,
			R.id.point1_right, R.id.point2_left };
	private int[] point_id = new int[] { R.id.data_point01, R.id.data_point02 };
	private int[] point_text = new int[] { R.id.point1_text, R.id.point2_text };

	/**
	 * Copied from the order by refreshPage: 0 hides both time views, -1 shows the no-free-time
	 * view, and any other value shows place and time.
	 */
	int free_time_id = 0;

	/**
	 * 更新UI数据
	 */
	final void updateView() {
		// Returns quietly before the first reply, so calling this early leaves the layout
		// untouched.
		if (meet == null) {
			return;
		}

		if ("voice".equals(meet.getTopic_type())) {
			setText(R.id.point4_text, "通话");
		} else if ("online".equals(meet.getTopic_type())) {
			setText(R.id.point4_text, "上课");
			setVisibility(R.id.tutor_confirm_layout, View.GONE);
		} else {
			setText(R.id.point4_text, "见面");
		}

		// The status area is hidden in init and only becomes visible here, once order data exists.
		setVisibility(R.id.status_layout, View.VISIBLE);
		df.a(this, meet.getTopic_type(), "bull", null);
		String meetStatus = meet.getStatus();

		setHeaderImage(
				R.id.tutor_avatar,
				ImageUrlHelper.getImageUrl(meet.getTopic().getTutor_info().getAvatar()),
				options);
		setText(R.id.topic_title, meet.getTopic().getTitle());
		setText(R.id.tutor_description, meet.getTopic().getTutor_info()
				.getTitle());
		setText(R.id.topic_reward, "¥" + meet.getPrice());
		setText(R.id.tutor_name, meet.getTopic().getTutor_info().getRealname());
		setText(R.id.meet_id, "订单编号: " + meet.getOrder_id());
		// Keeps only the first eleven characters of the creation string; a shorter string makes
		// substring throw.
		setText(R.id.create_time,
				"发起时间: " + meet.getDate_created().substring(0, 11));

		setText(R.id.top_bar_right_cancel_meet, "取消预约");
		if ("waiting".equals(meetStatus)) {
			setTextColor(R.id.remind_tutor_response, getResources().getColor(
					R.color.color_7d7d7d));
		} else {
			setTextColor(R.id.remind_tutor_response, getResources().getColor(
					R.color.color_f85f48));
		}
		if ("service".equals(meet.getTopic_type())) {
			setVisibility(R.id.user_question_layout, View.VISIBLE);
			setText(R.id.user_question_text, "捎句话");
			setText(R.id.user_question, meet.getOwner_remark());
		} else {
			setVisibility(R.id.user_question_layout, View.VISIBLE);
			setVisibility(R.id.user_description_layout, View.VISIBLE);
			setText(R.id.user_question, meet.getQuestion());
			setText(R.id.user_description, meet.getOwner_description());
		}

		// With free_time_id 5, the last branch runs and fills place and time from
		// meet.getFree_time(); with -1, only the no-free-time notice shows.
		if (0 == free_time_id) {
			findViewById(R.id.free_time_false).setVisibility(View.GONE);
			findViewById(R.id.meet_time_place).setVisibility(View.GONE);
		} else if (-1 == free_time_id) {
			findViewById(R.id.free_time_false).setVisibility(View.VISIBLE);
			findViewById(R.id.meet_time_place).setVisibility(View.GONE);
		} else {
			findViewById(R.id.free_time_false).setVisibility(View.GONE);
			findViewById(R.id.meet_time_place).setVisibility(View.VISIBLE);
			setText(R.id.free_place, meet.getFree_time().getPlace());
			setText(R.id.free_time, meet.getFree_time().getBeautify_time());
		}

		// Only these three pending states get the red progress and the cancel button; other states
		// such as arranging keep whatever the layout or an earlier call set.
		if ("waiting".equals(meetStatus)
				|| "launch".equals(meetStatus)
				|| "confirm".equals(meetStatus)) {
			for (int id : point_line_id) {
				setBackgroundResource(id, R.color.color_f85f48);
			}
			for (int id : point_id) {
				setBackgroundResource(id, R.drawable.spot_order_red);
			}

			for (int id : point_text) {
				setTextColor(id, Color.parseColor("#f85f48"));
			}

			setVisibility(R.id.top_bar_right_cancel_meet, View.VISIBLE);
			setText(R.id.meet_status, "待行家确认");
			setText(R.id.meet_status_text, "行家已收到您的约见申请，感谢您的耐心等待");
			setVisibility(R.id.remind_tutor_response, View.VISIBLE);

		} else if ("refused".equals(meetStatus)) {
			setVisibility(R.id.write_my_description, View.GONE);
			setVisibility(R.id.write_my_question, View.GONE);

			// Setting the flag here means the next onResume leaves this final state on screen
			// instead of fetching again.
			isCancelMeet = true;// 不刷新页面
			setText(R.id.meet_status, "已取消");
			setText(R.id.meet_status_text, "内容不符合系统审核规定");
			setVisibility(R.id.write_my_description, View.GONE);
			setVisibility(R.id.write_my_question, View.GONE);
			setVisibility(R.id.remind_tutor_response, View.GONE);

			// 对于线上课程，显示微信号和捎句话的内容
			if ("online".equals(meet.getTopic_type())) {
				setVisibility(R.id.user_question_layout, View.VISIBLE);
				setText(R.id.user_question_text, "微信号");
				setText(R.id.user_question, meet.getOwner_weixin());
				setVisibility(R.id.user_description_layout, View.VISIBLE);
				setText(R.id.user_description_text, "捎句话");
				setText(R.id.user_description, meet.getOwner_remark());
			}
		} else if ("canceled".equals(meetStatus)) {
			setVisibility(R.id.write_my_description, View.GONE);
			setVisibility(R.id.write_my_question, View.GONE);

			isCancelMeet = true;// 不刷新页面
			setText(R.id.meet_status, "已取消");
			// The pay_timeout code is replaced by a readable message; any other reason text is
			// shown as given.
			if ("pay_timeout".equals(meet.getMeet_cancel()
					.getCancel_reason())) {
				setText(R.id.meet_status_text, "学员超过24小时未付款，订单取消");
			} else {
				setText(R.id.meet_status_text, meet.getMeet_cancel()
						.getCancel_reason());
			}

			setVisibility(R.id.write_my_description, View.GONE);
			setVisibility(R.id.write_my_question, View.GONE);
			setVisibility(R.id.remind_tutor_response, View.GONE);

			// 对于线上课程，显示微信号和捎句话的内容
			if ("online".equals(meet.getTopic_type())) {
				setVisibility(R.id.user_question_layout, View.VISIBLE);
				setText(R.id.user_question_text, "微信号");
				setText(R.id.user_question, meet.getOwner_weixin());

				// An empty remark hides the whole remark row, although its label and text are
				// still set just below.
				if (TextUtils.isEmpty(meet.getOwner_remark())) {
					setVisibility(R.id.user_description_layout, View.GONE);
				} else {
					setVisibility(R.id.user_description_layout, View.VISIBLE);
				}
				setText(R.id.user_description_text, "捎句话");
				setText(R.id.user_description, meet.getOwner_remark());
			}

		}
		// The flag flips on the first call whatever the status, so a first reply in confirm state
		// means a later waiting state is never checked.
		if (!haveShownCompletePersonalInfoDialog) {
			haveShownCompletePersonalInfoDialog = true;
			if ("waiting".equals(meetStatus)
					|| "launch".equals(meetStatus)) {
				User user = meet.getOwner();
				// 个人资料不完整时弹窗提示补全
				if (TextUtils.isEmpty(user.getAvatar())
						|| TextUtils.isEmpty(user.getLocation())
						|| 0 == user.getAge_group()
						|| user.getIndustry() == null
						|| TextUtils.isEmpty(user.getCompany())
						|| TextUtils.isEmpty(user.getPosition())) {
					k.d(getActivity());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every click is ignored while ClickGuard.canClick() returns false.
		if (!ClickGuard.canClick()) {
			return;
		}
		// Every case after the tutor card reads meet directly, so those buttons assume an order
		// has already loaded.
		switch (v.getId()) {
		case R.id.top_bar_lefticon:// 返回
			onBackPressed();
			break;
		case R.id.tutor_card:// 进入牛人详情
			// With no order loaded, the analytics map is skipped and Go_tutordetail shows its own
			// failure toast.
			if (meet == null || meet.getTopic() == null) {
				Go_tutordetail();
				break;
			}
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("ui", "我-我约的行家");// 场景
			hashMap.put("tag", ""); // 分类条件
			hashMap.put("tName", meet.getTopic().getTitle());// 我约的行家对应的话题名称
			hashMap.put("mName", meet.getTopic().getTutor_info().getRealname());// 点击的行家名称
			hashMap.put("tID", meet.getTopic().getId());
			hashMap.put(
					"city",
					com.veltadex.mentor.core.e.f_2.a().a("city"));
			hashMap.put("type", meet.getTopic().getType());
			hashMap.put("filtered", "");
			dz.a(getActivity(), "点某个话题到其详情",
					hashMap);
			Go_tutordetail();
			break;
		case R.id.remind_tutor_response:// 提醒行家响应
			// A waiting order gets a toast and the button is greyed again instead of sending a
			// reminder.
			if ("waiting".equals(meet.getStatus())) {
				Toast.makeText(getActivity(), "在行平台审核通过后才能提醒行家～",
						Toast.LENGTH_SHORT).show();
				setTextColor(R.id.remind_tutor_response, getResources()
						.getColor(R.color.color_7d7d7d));
			} else {
				RemindTutor();
			}
			break;
		case R.id.write_my_question:// 写信,追问

			Message msg1 = Message.obtain();
			msg1.what = com.veltadex.mentor.core.e.c_2.c_3.MODIFY_MEET
					.a();
			Bundle bundle1 = new Bundle();
			bundle1.putString("order_id", order_id);
			bundle1.putString("topic_type", meet.getTopic_type());

			// General and voice topics edit the question field; service topics send only
			// field_content with the remark and no field_type; other types send just the order id
			// and topic type.
			if ("general".equals(meet.getTopic_type())
					|| "voice".equals(meet.getTopic_type())) {
				bundle1.putString("field_type", "question");
				bundle1.putString("field_content", meet.getQuestion());
			} else if ("service".equals(meet.getTopic_type())) {

				bundle1.putString("field_content", meet.getOwner_remark());
			}
			dz.a(getContext(),
					"某次约见中再次编辑请教问题");
			msg1.setData(bundle1);
			com.veltadex.mentor.core.e.c_2
					.a()
					.a(
							com.veltadex.mentor.core.e.c_2.a_2.MAIN_ACTIVITY,
							msg1);
			break;
		case R.id.write_my_description:// 写信,个人简介

			Message msg2 = Message.obtain();
			msg2.what = com.veltadex.mentor.core.e.c_2.c_3.MODIFY_MEET
					.a();
			Bundle bundle2 = new Bundle();
			bundle2.putString("order_id", order_id);
			bundle2.putString("topic_type", meet.getTopic_type());
			// Only general and voice topics add the introduction field; any other type sends a
			// message carrying just order_id and topic_type.
			if ("general".equals(meet.getTopic_type())
					|| "voice".equals(meet.getTopic_type())) {
				bundle2.putString("field_type", "introduction");
				bundle2.putString("field_content", meet.getOwner_description());
			}

			msg2.setData(bundle2);
			dz.a(getContext(),
					"某次约见中再次编辑个人简介");
			com.veltadex.mentor.core.e.c_2.a()
					.a(com.veltadex.mentor.core.e.c_2.a_2.MAIN_ACTIVITY, msg2);
			break;
		case R.id.top_bar_right_cancel_meet:
			String meetStatus = meet.getStatus();
			// status为waiting/launch/confirm/arranging的时候，可以进行取消操作
			if ("waiting".equals(meetStatus)
					|| "launch".equals(meetStatus)
					|| "confirm".equals(meetStatus)
					|| "arranging".equals(meetStatus)) {
				HashMap<String, Object> hashMap2 = new HashMap<String, Object>();

				hashMap2.put("mID", meet.getTopic().getTutor_info().getUser_id());
				hashMap2.put("to", order_id);
				hashMap2
						.put("mName", meet.getTopic().getTutor_info().getRealname());
				dz.a(getActivity(),
						"学员在某次约见内点取消约见", hashMap2);
				cancelMeet();
			} else {
				k.a(getActivity());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The two trailing nulls leave no handler for errors, so a failed fetch leaves the previous
	 * view as it was.
	 */
	private void refreshPage() {

		MeetApi.getInstance().getMeet(order_id, new ApiCallbacks.SuccessListener<Meet>() {
			@Override
			public void onRequestSuccess(Meet meet) {
				// A reply after the screen was left finds no activity to draw with.
				if (!isAdded()) return;
				UserDataInfo.this.meet = meet;
				// free_time_id must be stored before updateView runs, because updateView chooses
				// the time section from it.
				free_time_id = UserDataInfo.this.meet.getFree_time_id();
				updateView();
			}
		}, null, null);
	}

	/**
	 * 取消约见
	 */
	private void cancelMeet() {
		// The cancel flow gets the bull role, the tutor's id and name, and the topic type, with
		// isShowHint false; this screen itself changes nothing until a later refresh.
		Bundle bundle = new Bundle();
		bundle.putString("role", "bull");
		bundle.putString("orderId", order_id);
		bundle.putString("tutor_name", meet.getTopic().getTutor_info()
				.getRealname());
		bundle.putInt("tutor_id", meet.getTopic().getTutor_info().getUser_id());
		bundle.putString("type", meet.getTopic_type());
		bundle.putBoolean("isShowHint", false);
		Message msg = Message.obtain();
		msg.what = com.veltadex.mentor.core.e.c_2.c_3.CANCEL_MEET
				.a();
		msg.setData(bundle);
		com.veltadex.mentor.core.e.c_2.a().a(
				com.veltadex.mentor.core.e.c_2.a_2.MAIN_ACTIVITY, msg);
	}

	/**
	 * 提醒行家响应
	 */
	private void RemindTutor() {
		// Sends a reminder for this order. A server error and a network failure each show their
		// own toast. The request is dropped when the screen is destroyed.
		addSubscription(TutorNetManager
				.getInstance()
				.getApi(OPENMEETApi.class)
				.postMeetsRemindersWithResponse(
						es.a().l(), order_id)
				.b(e.g.a_2.b()).a(e.a.b.a_2.a())
				.a(new b_2<Response<Ok>>() {
					@Override
					public void call(Response<Ok> response) {
						// A reply that arrives but is not successful shows the same failure toast
						// as a server error and skips the success steps.
						if (!response.isSuccessful()) {
							Toast.makeText(getActivity(), "提醒失败,稍后再试～",
									Toast.LENGTH_SHORT).show();
							return;
						}

						k.n(getActivity());
						dz.a(getActivity(),
								"提醒行家响应");
					}

				}, new s() {

					@Override
					public void onRequestError(int statusCode, com.veltadex.mentor.zhi.model.Error error) {

						Toast.makeText(getActivity(), "提醒失败,稍后再试～",
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onNetError(Throwable throwable) {

						Toast.makeText(getActivity(), "网络不佳,稍后再试～",
								Toast.LENGTH_SHORT).show();
					}
				}));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so MobclickAgent can time
		// each visit to this screen.
		MobclickAgent.onPageStart("user_data_info");
		// Every resume fetches fresh data except the one right after updateView set isCancelMeet;
		// that skip clears the flag, so the resume after it fetches again.
		if (!isCancelMeet) {
			refreshPage();
		} else {
			isCancelMeet = false;// 取消预约则刷新页面
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("user_data_info");
	}

	@Override
	public void onDestroy() {
		// Two notifications go out on destroy: one to the bull order list to reload and one to the
		// personal center to query notices.
		super.onDestroy();
		// 首页-订单列表
		com.veltadex.mentor.core.e.c_2.a().a(com.veltadex.mentor.core.e.c_2.a_2.FRAGMENT_MEET_AS_BULL,
				com.veltadex.mentor.core.e.c_2.c_3.REFLESH_MEETLIST_BULL);
		// 个人中心
		com.veltadex.mentor.core.e.c_2.a().a(com.veltadex.mentor.core.e.c_2.a_2.FRAGMENT_PERSONAL_CENTER,
				com.veltadex.mentor.core.e.c_2.c_3.QUERY_NOTICE);
	}

	@Override
	protected int getLayoutViewId() {
		return R.layout.fragment_user_data_info_new;
	}

	@Override
	protected void init() {
		// Hidden until updateView has data, so an empty template is never shown before the first
		// reply.
		setVisibility(R.id.status_layout, View.GONE);
		// 顶部导航
		setText(R.id.top_bar_text, "订单详情");
		setOnClickListener(R.id.top_bar_lefticon, this);
		setOnClickListener(R.id.tutor_card, this);
		setOnClickListener(R.id.write_my_question, this);
		setOnClickListener(R.id.write_my_description, this);

		setOnClickListener(R.id.top_bar_right_cancel_meet, this);
		setOnClickListener(R.id.remind_tutor_response, this);

		setVisibility(R.id.tutor_card, View.VISIBLE);
		// Half of this pixel size is passed into the image options; a 120-pixel dimension gives
		// 60.
		int round = getActivity().getResources().getDimensionPixelSize(
				R.dimen.data_topic_image_height);
		options = new c_2.a_2().c(R.color.transparent)
				.a(R.color.transparent).a((Drawable) null).c(true).b(true)
				.a(new com.c.a.b.c.c_2( round / 2)).a();

	}

	/**
	 * 进入牛人详情
	 */
	private void Go_tutordetail() {

		// Checked again here because the back-to-detail path can also be reached with no order
		// loaded.
		if (meet == null || meet.getTopic() == null) {
			Toast.makeText(getActivity(), "网络不给力，订单信息没有获取到哦～",
					Toast.LENGTH_SHORT).show();
			return;
		}

		Bundle bundle = new Bundle();
		// The tutor id comes from the topic's getTutor_id, not from the tutor_info object used for
		// the name elsewhere.
		bundle.putInt("tutor_id", meet.getTopic().getTutor_id());
		bundle.putString("source", "我-我约的行家");
		bundle.putString("filtered", "");

		com.veltadex.mentor.core.e.c_2
				.a()
				.a(
						com.veltadex.mentor.core.e.c_2.a_2.MAIN_ACTIVITY,
						com.veltadex.mentor.core.e.c_2.c_3.GO_TUTOR_DETAIL,
						bundle);
	}

	@Override
	public boolean onBackPressed() {
		// When opened from the order topic page, removeFragment is called once more before the
		// usual call; returning true marks the back press as handled here.
		if (isFromOrderTopicPage) {
			removeFragment();
		}
		removeFragment();
		return true;
	}

}
