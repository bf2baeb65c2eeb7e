/*
 * Shows one order's details and progress for the learner, and lets them review it, cancel it, call
 * the tutor or open the tutor's page. init starts an async MeetApi fetch for the order id taken
 * from the arguments. A successful response stores the Meet, sets isGetMeetInfo, redraws through
 * updateView and may open the cancel-response prompt once. A handler registered with MessageCenter
 * re-runs the same fetch when a refresh message arrives, so other screens can force a redraw.
 * Click handlers read the shared meet field, which stays null until the first successful response,
 * and most of them send messages to the main activity.
 */
package com.veltadex.mentor.ui.fragment.user;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.mentor.R;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.message.MessageCenter.MessageCode;
import com.veltadex.mentor.api.MeetApi;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.ui.widget.FlowLayout;
import com.veltadex.mentor.util.ImageUrlHelper;
import com.veltadex.mentor.util.dd;
import com.veltadex.mentor.util.df;
import com.veltadex.mentor.util.dz;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.util.k;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 评价
 */
public class Review extends BaseFragment implements View.OnClickListener {

	/**
	 * Argument key for the order id: newInstance(String) writes it and onCreate reads it.
	 */
	public static final String ORDERID = "orderId";
	private String orderId;
	private int rating;
	/**
	 * Replaced on each successful fetch. updateCancelView reads this field rather than
	 * updateView's parameter.
	 */
	Meet meet;
	private FlowLayout mLabels;
	/**
	 * Display options built once in init and passed to setHeaderImage for the tutor avatar.
	 */
	private com.c.a.b.c_2 options;

	private Handler handler;
	/**
	 * Nine connector segments between the five progress points. The waiting states colour only the
	 * first length - 2 = 7 (up to point4_right), while the review-pending state colours all nine.
	 */
	private int[] point_line_id = new int[] { R.id.point1_left, R.id.point1_right, R.id.point2_left, R.id.point2_right,
			R.id.point3_left, R.id.point3_right, R.id.point4_left, R.id.point4_right, R.id.point5_left };
	/**
	 * Five progress dots. The waiting states colour the first length - 1 = 4, and the
	 * review-pending state colours all five.
	 */
	private int[] point_id = new int[] { R.id.data_point01,
			R.id.data_point02, R.id.data_point03, R.id.data_point04, R.id.data_point05 };
	private int[] point_text = new int[] { R.id.point1_text, R.id.point2_text, R.id.point3_text, R.id.point4_text,
			R.id.point5_text };
	/**
	 * One-shot flag: set true in onCreate and cleared the first time the prompt opens, so later
	 * refreshes do not reopen it.
	 */
	private boolean showDoCancelDialog;

	/**
	 * Called from init after the first fetch has been started. Refresh messages for
	 * FRAGMENT_USER_REVIEW_REFRESH are routed to this handler.
	 */
	private void initHandler() {
		handler = new FragmentHandler(this);
		MessageCenter.getInstance().register(MessageCenter.MessageTarget.FRAGMENT_USER_REVIEW_REFRESH, handler);
	}

	/**
	 * Static so it holds no implicit outer reference. The explicit fragment field is cleared in
	 * onDestroy, and the null check in handleMessage then drops any later message.
	 */
	private static class FragmentHandler extends Handler {

		private Review fragment;

		public FragmentHandler(Review fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			if (fragment == null) {
				return;
			}
			// Only the refresh code triggers a refetch. Every other code is ignored.
			switch (MessageCode.fromValue(msg.what)) {
			case FRAGMENT_USER_REVIEW_REFRESH:
				fragment.getMeetInfo();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取实例
	 */
	public static Review newInstance(final String orderId) {
		Review r = new Review();
		Bundle bundle = new Bundle();
		bundle.putString(ORDERID, orderId);
		r.setArguments(bundle);
		return r;
	}

	/**
	 * Uses the bundle as given, so the caller must put the order id under ORDERID or orderId stays
	 * null.
	 */
	public static Review newInstance(final Bundle data) {
		Review r = new Review();
		r.setArguments(data);
		return r;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, orderId stays null and is still passed to getMeet.
		Bundle b = getArguments();
		if (b != null) {
			orderId = b.getString(ORDERID);
		}
		rating = 0;
		showDoCancelDialog = true;
	}

	@Override
	public void onClick(View v) {
		Message msg;
		switch (v.getId()) {
		// This listener is only attached in updateView for online topics, so the case is reachable
		// only there.
		case R.id.top_bar_lefticon:
			removeFragment();
			break;
		// The listener is attached only in updateCancelView's pending-offer branch when the other
		// party made the request. It passes meet and the role "bull" to k.a and shows the result.
		case R.id.btn_cancel_confirm:
			k.a(getActivity(), meet, "bull").show();
			break;
		case R.id.submit_remark:
			dd.a(getActivity());
			if (ClickGuard.canClick()) {
				// meet is read right below. Until the first response arrives the click only shows
				// a toast. Nothing happens at all when ClickGuard.canClick() returns false.
				if (isGetMeetInfo) {
					msg = new Message();
					Bundle b = new Bundle();
					b.putParcelable("meet", meet);
					b.putString("orderId", orderId);
					msg.what = MessageCode.GO_REVIEW_DETAIL.getValue();
					msg.setData(b);
					// The main activity receives the loaded meet under "meet" and the order id
					// under "orderId" with GO_REVIEW_DETAIL. An analytics event with the tutor id,
					// order id and tutor name follows.
					MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, msg);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("mID", meet.getTopic().getTutor_info().getUser_id());
					map.put("to", orderId);
					map.put("mName", meet.getTopic().getTutor_info().getRealname());
					dz.a(getActivity(), "学员在某次约见内点击点评", map);
				} else {
					Toast.makeText(getActivity(), "正在请求订单数据，请稍后", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// Only an online order in "divergent" status can be cancelled here; every other
		// combination goes to support. For example, an online order in "met" status, whose button
		// reads as contacting support, sends GO_SUPPORT. A request already in "offer" state only
		// shows a toast.
		case R.id.top_bar_right_cancel_meet:// 取消约见
			if (meet != null) {
				if (!("online".equals(meet.getTopic_type()) && "divergent".equals(meet.getStatus()))) {
					MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCode.GO_SUPPORT);
				} else {
					if ("offer".equals(meet.getMeet_cancel().getStatus())) {
						showShortToast("已经提交取消，请等候处理");
					} else {
						cancelMeet(meet);
					}
				}
			} else {
				showShortToast("正在请求数据，请稍后");
			}
			break;
		// Go_tutordetail handles a null meet itself with a toast. The analytics event is sent only
		// once meet has loaded.
		case R.id.tutor_card_layout:
			Go_tutordetail();
			if (meet != null) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ui", "我-我约的行家");
				map.put("tag", "");
				map.put("tName", meet.getTopic().getTitle());
				map.put("mName", meet.getTopic().getTutor_info().getRealname());
				map.put("tID", meet.getTopic().getId());
				map.put("city", com.veltadex.mentor.core.e.f_2.a().a("city"));
				map.put("type", meet.getTopic().getType());
				map.put("filtered", "");
				dz.a(getActivity(), "点某个话题到其详情", map);
			}
			break;
		// The button is visible only when the tutor's mobile is non-empty and the topic is neither
		// voice nor online. The number and a "tel:" URI built from it are passed to k.a.
		case R.id.tutor_card_call:// 打电话
			if (meet != null) {
				k.a(getActivity(), null, meet.getTopic().getTutor_info().getMobile(),
						"tel:" + meet.getTopic().getTutor_info().getMobile(), null);
			} else {
				showShortToast("正在请求数据，请稍后");
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and is ended under the same "review" name in onPause.
		MobclickAgent.onPageStart("review");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("review");
	}

	@Override
	public void onDestroy() {
		// Clears the handler's back-reference so a refresh delivered after destruction hits the
		// null check and does nothing.
		if (handler != null) {
			((FragmentHandler) handler).fragment = null;
		}
		super.onDestroy();
	}

	@Override
	protected int getLayoutViewId() {
		return R.layout.fragment_review_new;
	}

	@Override
	protected void init() {
		// Hidden until updateView makes it visible after data arrives.
		setVisibility(R.id.status_layout, View.GONE);
		// The fetch is asynchronous, so the views below are set up before any response is handled.
		getMeetInfo();
		initHandler();
		options = new com.c.a.b.c_2.a_2()
				.c(R.color.transparent)
				.a(R.color.transparent)
				.a((Drawable) null)
				.c(true)
				.b(true)
				.a(new com.c.a.b.c.c_2(180)).a();
		setOnClickListener(R.id.submit_remark, this);
		setOnClickListener(R.id.tutor_card_layout, this);
		setVisibility(R.id.topic_reward, View.GONE);
		setOnClickListener(R.id.tutor_card_call, this);
		// tutor_card has no case in onClick's switch, so its clicks are not acted on there.
		setOnClickListener(R.id.tutor_card, this);
	}

	/**
	 * Becomes true only on a successful response and gates the submit-review click.
	 */
	boolean isGetMeetInfo = false;

	/**
	 * On failure, meet and the views keep their previous state. Only a 404 whose message is
	 * exactly "Meet not found" shows a toast, while other errors and network errors are silent.
	 */
	private void getMeetInfo() {
		MeetApi.getInstance().getMeet(orderId, new ApiCallbacks.SuccessListener<Meet>() {
			@Override
			public void onRequestSuccess(Meet data) {
				meet = data;
				isGetMeetInfo = true;
				updateView(meet);
				showDoCancelDialog();
			}
		}, new ApiCallbacks.ErrorListener() {
			@Override
			public void onRequestError(int errorCode, ErrorData errorData) {
				if (errorCode == 404 && "Meet not found".equals(errorData.getMessage())) {

					Toast.makeText(getActivity(), "这不是您的订单，无法查看哦～", Toast.LENGTH_SHORT).show();
				}
			}
		}, new ApiCallbacks.NetErrorListener() {
			@Override
			public void onNetError(String msg) {
			}
		});
	}

	/**
	 * A null meet leaves the screen untouched. The status decides one of three progress styles:
	 * review-pending, refunding/refunded, or waiting.
	 */
	final void updateView(Meet meet) {

		if (meet != null) {
			// The fourth progress label depends on topic type: voice, online, or anything else.
			if ("voice".equals(meet.getTopic_type())) {
				setText(R.id.point4_text, "通话");
			} else if ("online".equals(meet.getTopic_type())) {// online
				setText(R.id.point4_text, "上课");
				setVisibility(R.id.tutor_confirm_layout, View.GONE);
			} else {
				setText(R.id.point4_text, "见面");
			}
			setVisibility(R.id.status_layout, View.VISIBLE);
			df.a(this, meet.getTopic_type(), "bull", null);
			// The top bar and its listeners exist only for online topics. Other types hide it, so
			// its cancel and back buttons never reach onClick.
			if ("online".equals(meet.getTopic_type())) {
				setVisibility(R.id.top_bar, View.VISIBLE);
				setText(R.id.top_bar_text, "预约详情");
				setOnClickListener(R.id.top_bar_right_cancel_meet, this);
				setOnClickListener(R.id.top_bar_lefticon, this);
			} else {
				setVisibility(R.id.top_bar, View.GONE);
			}
			// Review-pending: the submit layout is shown and every segment, dot and label is red.
			// The right button is relabelled for contacting support, and onClick routes it that
			// way because the status is not "divergent".
			if ("seller_met".equals(meet.getStatus()) || "met".equals(meet.getStatus())) {// 待评价
				setVisibility(R.id.layout_submit, View.VISIBLE);
				setVisibility(R.id.top_bar_right_cancel_meet, View.VISIBLE);
				setText(R.id.top_bar_right_cancel_meet, "联系客服");
				setText(R.id.meet_status, "待评价");
				for (int i = 0; i < point_line_id.length; i++) {
					setBackgroundResource(point_line_id[i], R.color.color_f85f48);
				}
				for (int i = 0; i < point_id.length; i++) {
					setBackgroundResource(point_id[i], R.drawable.spot_order_red);
				}
				for (int i = 0; i < point_text.length; i++) {
					setTextColor(point_text[i], Color.parseColor("#f85f48"));
				}
			} else if ("refunding".equals(meet.getStatus()) || "refunded".equals(meet.getStatus())) {
				setVisibility(R.id.top_bar_right_cancel_meet, View.GONE);
				for (int i : point_line_id) {
					setBackgroundResource(i, R.color.color_c3c3c3);
				}
				for (int i : point_id) {
					setBackgroundResource(i, R.drawable.spot_order_gray);
				}
				for (int i : point_text) {
					setTextColor(i, Color.parseColor("#999999"));
				}
				updateCancelView();
			} else {
				// The "awaiting class" status text is written before updateCancelView, so any
				// cancel state it renders overwrites it.
				if ("online".equals(meet.getTopic_type()) && "divergent".equals(meet.getStatus())) {
					setVisibility(R.id.top_bar_right_cancel_meet, View.VISIBLE);
					setText(R.id.top_bar_right_cancel_meet, "取消预约");
					setText(R.id.meet_status, "待上课");
					updateCancelView();
					for (int i = 0; i < point_line_id.length - 2; i++) {
						setBackgroundResource(point_line_id[i], R.color.color_f85f48);
					}
					for (int i = 0; i < point_id.length - 1; i++) {
						setBackgroundResource(point_id[i], R.drawable.spot_order_red);
					}
					for (int i = 0; i < point_text.length - 1; i++) {
						setTextColor(point_text[i], Color.parseColor("#f85f48"));
					}
				} else {
					// Here updateCancelView runs first and the status line is written after it. As
					// a result, a "system_agreed" request that set the refunding text still ends
					// up showing the waiting text.
					updateCancelView();
					setVisibility(R.id.layout_submit, View.GONE);
					setText(R.id.meet_status, "待双方见面");
					for (int i = 0; i < point_line_id.length - 2; i++) {
						setBackgroundResource(point_line_id[i], R.color.color_f85f48);
					}
					for (int i = 0; i < point_id.length - 1; i++) {
						setBackgroundResource(point_id[i], R.drawable.spot_order_red);
					}
					for (int i = 0; i < point_text.length - 1; i++) {
						setTextColor(point_text[i], Color.parseColor("#f85f48"));
					}
				}
			}

			// Calling is offered only for in-person style topics with a known mobile number.
			if (!TextUtils.isEmpty(meet.getTopic().getTutor_info().getMobile())
					&& !"voice".equals(meet.getTopic_type()) && !"online".equals(meet.getTopic_type())) {
				setVisibility(R.id.tutor_card_call, View.VISIBLE);
				setOnClickListener(R.id.tutor_card_call, this);
			} else {
				setVisibility(R.id.tutor_card_call, View.GONE);
			}
			setHeaderImage(R.id.tutor_avatar, ImageUrlHelper.getImageUrl(meet.getTopic().getTutor_info().getAvatar()), options);
			setText(R.id.topic_title, meet.getTopic().getTitle());
			setText(R.id.tutor_description, meet.getTopic().getTutor_info().getTitle());
			// The amount shown is price minus coupon denomination; for example, a price of 200
			// with a coupon of 50 shows 150.
			setText(R.id.meet_reward, "订单金额:   ¥" + (meet.getPrice() - meet.getCoupon_denomination()));
			setText(R.id.tutor_name, meet.getTopic().getTutor_info().getRealname());
			setText(R.id.meet_id, "订单编号:  " + meet.getOrder_id());
			// Takes the first 11 characters, so date_created must be at least 11 characters long;
			// String.substring throws for shorter values.
			setText(R.id.create_time, "发起时间:  " + meet.getDate_created().substring(0, 11));
			// A service topic with a fixed place shows that place. Other non-voice, non-online
			// topics show the time/place block, with the details view only when both location and
			// meet_time are set.
			if ("service".equals(meet.getTopic_type()) && meet.getTopic().is_fixture()
					&& !TextUtils.isEmpty(meet.getTopic().getFixture())) {
				setVisibility(R.id.service_place_layout, View.VISIBLE);
				setText(R.id.service_place, meet.getTopic().getFixture());
			} else if (!"voice".equals(meet.getTopic_type()) && !"online".equals(meet.getTopic_type())) {

				setVisibility(R.id.time_place_layout, View.VISIBLE);
				if (meet.getLocation() == null || meet.getMeet_time() == null) {
					setVisibility(R.id.no_time_place, View.VISIBLE);
				} else {
					setVisibility(R.id.have_time_place, View.VISIBLE);
					setText(R.id.time, meet.getMeet_time());
					setText(R.id.place, meet.getLocation());
				}
			}

			// Service topics show the remark only when it is non-empty. Online topics show the
			// WeChat id and hide the remark row when it is empty. All other types show the
			// question and description.
			if ("service".equals(meet.getTopic_type())) {
				if (!TextUtils.isEmpty(meet.getOwner_remark())) {
					setVisibility(R.id.user_question_layout, View.VISIBLE);
					setText(R.id.user_question_text, "捎句话");
					setText(R.id.user_question, meet.getOwner_remark());
				}
			} else if ("online".equals(meet.getTopic_type())) {
				setVisibility(R.id.user_question_layout, View.VISIBLE);
				setText(R.id.user_question_text, "微信号");
				setText(R.id.user_question, meet.getOwner_weixin());
				if (TextUtils.isEmpty(meet.getOwner_remark())) {
					setVisibility(R.id.user_description_layout,View.GONE);
				} else {
					setVisibility(R.id.user_description_layout,View.VISIBLE);
				}
				setText(R.id.user_description_text, "捎句话");
				setText(R.id.user_description, meet.getOwner_remark());

			} else {
				setVisibility(R.id.user_question_layout, View.VISIBLE);
				setVisibility(R.id.user_description_layout, View.VISIBLE);
				setText(R.id.user_question, meet.getQuestion());
				setText(R.id.user_description, meet.getOwner_description());
			}
		}
	}

	/**
	 * Does nothing unless a cancel operator is set. It dereferences the field meet, which must
	 * already be loaded.
	 */
	private void updateCancelView() {
		if (!TextUtils.isEmpty(meet.getMeet_cancel().getCancel_operator())) {
			// The refund text set from the order status comes first. The cancel-status branches
			// below can then hide or rewrite it, as "refused" does.
			if ("refunding".equals(meet.getStatus())) {
				setVisibility(R.id.refund_price, View.VISIBLE);
				setText(R.id.meet_status, "退款中");
				setText(R.id.refund_price, "退款金额：" + "¥" + (meet.getPrice() - meet.getCoupon_denomination()));
			} else if ("refunded".equals(meet.getStatus())) {
				setVisibility(R.id.refund_price, View.VISIBLE);
				setText(R.id.meet_status, "已退款");
				setText(R.id.refund_price, "退款金额：" + "¥" + (meet.getPrice() - meet.getCoupon_denomination()));
			}
			// Refused: the order reverts to the waiting text and the refund line is hidden. The
			// wording depends on whether the operator is "seller" or anyone else.
			if ("refused".equals(meet.getMeet_cancel().getStatus())) {// 拒绝
				setVisibility(R.id.refund_price, View.GONE);
				setText(R.id.meet_status, "待双方见面");
				setVisibility(R.id.btn_cancel_confirm, View.GONE);
				setVisibility(R.id.cancel_layout, View.VISIBLE);
				if ("seller".equals(meet.getMeet_cancel().getCancel_operator())) {
					String text = "<font color=\"#999999\">" + "行家提出取消预约，原因是：<br/> " + "</font>"
							+ "<font color=\"#999999\">" + meet.getMeet_cancel().getCancel_reason() + "</font>"
							+ "<font color=\"#f85f48\"> <br/>" + "您拒绝了行家的取消请求 " + "</font>";
					((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(text));
				} else {
					String text = "<font color=\"#999999\">" + "您提出取消预约，原因是：<br/> " + "</font>"
							+ "<font color=\"#999999\">" + meet.getMeet_cancel().getCancel_reason() + "</font>"
							+ "<font color=\"#f85f48\"> <br/>" + "行家拒绝了您的取消请求 " + "</font>";
					((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(text));
				}
			} else if ("agreed".equals(meet.getMeet_cancel().getStatus())) {// 接受
				// Agreed: the confirm button is hidden and the reason is shown, with no change to
				// the status text or refund line.
				setVisibility(R.id.btn_cancel_confirm, View.GONE);
				setVisibility(R.id.cancel_layout, View.VISIBLE);
				if ("seller".equals(meet.getMeet_cancel().getCancel_operator())) {
					String text = "<font color=\"#999999\">" + "行家提出取消预约，原因是：<br/> " + "</font>"
							+ "<font color=\"#999999\">" + meet.getMeet_cancel().getCancel_reason() + "</font>"
							+ "<font color=\"#f85f48\"> <br/>" + "您同意取消 " + "</font>";
					((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(text));
				} else {
					String text = "<font color=\"#999999\">" + "您提出取消预约，原因是：<br/> " + "</font>"
							+ "<font color=\"#999999\">" + meet.getMeet_cancel().getCancel_reason() + "</font>"
							+ "<font color=\"#f85f48\"> <br/>" + "行家同意取消 " + "</font>";
					((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(text));
				}
			} else if ("system_agreed".equals(meet.getMeet_cancel().getStatus())) {
				// Cancelled by timeout: the status reads as refunding with the amount shown, and
				// the wording names whichever side failed to respond.
				setVisibility(R.id.refund_price, View.VISIBLE);
				setText(R.id.meet_status, "退款中");
				setText(R.id.refund_price, "退款金额：" + "¥" + (meet.getPrice() - meet.getCoupon_denomination()));
				setVisibility(R.id.btn_cancel_confirm, View.GONE);
				setVisibility(R.id.cancel_layout, View.VISIBLE);
				if ("seller".equals(meet.getMeet_cancel().getCancel_operator())) {
					String text = "<font color=\"#999999\">" + "行家提出取消预约，原因是：<br/> " + "</font>"
							+ "<font color=\"#999999\">" + meet.getMeet_cancel().getCancel_reason() + "</font>"
							+ "<font color=\"#f85f48\"> <br/>" + "您超过24小时未响应，系统已默认取消 " + "</font>";
					((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(text));
				} else {
					String text = "<font color=\"#999999\">" + "您提出取消预约，原因是：<br/> " + "</font>"
							+ "<font color=\"#999999\">" + meet.getMeet_cancel().getCancel_reason() + "</font>"
							+ "<font color=\"#f85f48\"> <br/>" + "行家超过24小时未响应，系统已默认取消  " + "</font>";
					((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(text));
				}
			} else if ("admin_agreed".equals(meet.getMeet_cancel().getStatus())) {// 接受
				// Cancelled by an administrator: the status reads as refunding and the refund line
				// is shown, as in the timeout case.
				setVisibility(R.id.refund_price, View.VISIBLE);
				setText(R.id.meet_status, "退款中");
				setText(R.id.refund_price, "退款金额：" + "¥" + (meet.getPrice() - meet.getCoupon_denomination()));
				setVisibility(R.id.btn_cancel_confirm, View.GONE);
				setVisibility(R.id.cancel_layout, View.VISIBLE);
				if ("seller".equals(meet.getMeet_cancel().getCancel_operator())) {
					String text = "<font color=\"#999999\">" + "行家提出取消预约，原因是：<br/> " + "</font>"
							+ "<font color=\"#999999\">" + meet.getMeet_cancel().getCancel_reason() + "</font>"
							+ "<font color=\"#f85f48\"> <br/>" + "系统已取消 " + "</font>";
					((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(text));
				} else {
					String text = "<font color=\"#999999\">" + "您提出取消预约，原因是：<br/> " + "</font>"
							+ "<font color=\"#999999\">" + meet.getMeet_cancel().getCancel_reason() + "</font>"
							+ "<font color=\"#f85f48\"> <br/>" + "系统已取消  " + "</font>";
					((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(text));
				}
			} else {// offer
				// Every other status is treated as a pending offer. Remaining time is the last
				// update plus three days minus now, in milliseconds. Hours are time / 3,600,000
				// and minutes are the remainder / 60,000. For example, an update 10 h 15 min ago
				// leaves 61 h 45 min.
				Date meetTime = k.a(meet.getMeet_cancel().getDate_updated());
				Date currentTime = new Date();
				// time left of the 3-day response window
				long time = meetTime.getTime() + 1000L * 60 * 60 * 24 * 3 - currentTime.getTime();
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(time);
				String cancel_text = "<font color=\"#999999\">" + "您已经提出取消预约，原因是：<br/> " + "</font>"
						+ "<font color=\"#999999\">" + meet.getMeet_cancel().getCancel_reason()
						+ "如果行家在</font>" + "<font color=\"#f85f48\">" + time / (1000L * 60 * 60)
						+ "</font><font color=\"#999999\">小时</font>" + "<font color=\"#f85f48\">"
						+ time % (1000L * 60 * 60) / (1000L * 60) + "</font><font color=\"#999999\">分内没有处理，" + "<br/>"
						+ "系统将默认其同意取消。</font>";
				String cancel_text2 = "<font color=\"#999999\">" + "行家提出取消预约，<br/>"
						+ "如果您在</font>" + "<font color=\"#f85f48\">" + time / (1000L * 60 * 60)
						+ "</font>" + "<font color=\"#999999\">小时</font>" + "<font color=\"#f85f48\">"
						+ time % (1000L * 60 * 60) / (1000L * 60) + "</font><font color=\"#999999\">分内没有处理，"
						+ "<br/>"
						+ "系统将默认您同意取消。</font>";
				String cancel_text3 = "<font color=\"#999999\">学员提出取消约见,如果您在</font>" + "<font color=\"#f85f48\">"
						+ time / (1000L * 60 * 60) + "</font>" + "<font color=\"#999999\">小时</font>"
						+ "<font color=\"#f85f48\">" + time % (1000L * 60 * 60) / (1000L * 60)
						+ "</font><font color=\"#999999\">分内没有处理,系统将默认您同意取消。</font>";
				// "bull" marks the learner's own request, which shows the waiting text with no
				// button. A request from the other side shows cancel_text2 and wires the confirm
				// button to onClick.
				if ("bull".equals(meet.getMeet_cancel().getCancel_operator())) {
					setVisibility(R.id.btn_cancel_confirm, View.GONE);
					setVisibility(R.id.cancel_layout, View.VISIBLE);
					((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(cancel_text));
				} else {
					setVisibility(R.id.btn_cancel_confirm, View.VISIBLE);
					setOnClickListener(R.id.btn_cancel_confirm, this);
					setVisibility(R.id.cancel_layout, View.VISIBLE);
					((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(cancel_text2));
				}
			}
		}
	}

	/**
	 * Runs after every successful fetch. It opens only for a pending offer made by the other side,
	 * and only once per fragment because the flag is cleared first.
	 */
	final void showDoCancelDialog() {
		if (meet != null && "offer".equals(meet.getMeet_cancel().getStatus())
				&& !"bull".equals(meet.getMeet_cancel().getCancel_operator()) && showDoCancelDialog) {
			showDoCancelDialog = false;
			k.a(getActivity(), meet, "bull").show();
		}
	}

	/**
	 * Sends the topic's tutor_id with a fixed source label and an empty filter to the main
	 * activity. Without a loaded meet, it toasts instead.
	 */
	private void Go_tutordetail() {
		Bundle buttom_data;
		if (meet != null) {
			buttom_data = new Bundle();
			buttom_data.putInt("tutor_id", meet.getTopic().getTutor_id());
			buttom_data.putString("source", "我-我约的行家");
			buttom_data.putString("filtered","");
			MessageCenter
					.a()
					.a(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCode.GO_TUTOR_DETAIL, buttom_data);
		} else {
			Toast.makeText(getActivity(), "网络不给力，订单信息没有获取到哦～", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Null until the first successful fetch.
	 */
	public Meet getMeet() {
		return meet;
	}

	/**
	 * Tutor data comes from the meet passed in and the order id from the field. The main activity
	 * receives role "bull" and isShowHint false with CANCEL_MEET.
	 */
	private void cancelMeet(Meet meet) {
		Bundle bundle = new Bundle();
		bundle.putString("role", "bull");
		bundle.putString("orderId", orderId);
		bundle.putString("tutor_name", meet.getTopic().getTutor_info().getRealname());
		bundle.putInt("tutor_id", meet.getTopic().getTutor_info().getUser_id());
		bundle.putString("type", meet.getTopic_type());
		bundle.putBoolean("isShowHint", false);
		Message msg = Message.obtain();
		msg.what = MessageCode.CANCEL_MEET.getValue();
		msg.setData(bundle);
		MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, msg);
	}
}
