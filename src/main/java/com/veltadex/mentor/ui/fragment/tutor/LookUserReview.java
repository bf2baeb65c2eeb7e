/*
 * Shows a tutor the review a student left on one order: it fetches the order as a Meet by its id
 * on every resume, then fills in the order details, the student's card and the review text from
 * that Meet. Clicks on share, reply, contact support or the student card each need the loaded
 * Meet, and until it arrives the share and reply buttons show a loading toast. Share and reply
 * send their data through MessageCenter to the main activity, which opens the next screen. The
 * status layout stays hidden until a Meet has loaded.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.veltadex.mentor.R;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.api.MeetApi;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.ui.fragment.common.PersonalInformationFragment;
import com.veltadex.mentor.util.ImageUrlHelper;
import com.veltadex.mentor.common.view.util.KeyboardUtils;
import com.veltadex.mentor.util.TrackingUtil;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.EventTracker2;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class LookUserReview extends BaseFragment implements View.OnClickListener {

	private static final String TAG = LookUserReview.class.getSimpleName();

	/**
	 * Built once in init and passed to the avatar load in updateView.
	 */
	private DisplayImageOptions options;
	private String orderId;
	/**
	 * Null until the first successful fetch; each click path checks it before dereferencing.
	 */
	Meet meet;

	private static final String STR_MANAGE_RECOMMENDATION_HINT = "<font color=\"#595959\">" + "收到学员的" + "</font><font color=\"#ff946e\">" + "五星" + "</font><font color=\"#595959\">" + "好评"
			+ "</font>";

	/**
	 * Holds a left and a right connector per progress step (five steps, ten ids); init paints
	 * every one of them, every dot in point_id and every label in point_text the same red.
	 */
	private int[] point_line_id = new int[] { R.id.point1_left, R.id.point1_right, R.id.point2_left, R.id.point2_right, R.id.point3_left, R.id.point3_right, R.id.point4_left, R.id.point4_right,
			R.id.point5_left, R.id.point5_right };

	private int[] point_id = new int[] { R.id.data_point01, R.id.data_point02, R.id.data_point03, R.id.data_point04, R.id.data_point05 };

	private int[] point_text = new int[] { R.id.point1_text, R.id.point2_text, R.id.point3_text, R.id.point4_text, R.id.point5_text };

	/**
	 * Stores orderId under the "orderId" key, which init reads back into the field.
	 */
	public static LookUserReview newInstance(String orderId, boolean is_status_update) {
		LookUserReview lookUserReviewFragment = new LookUserReview();
		Bundle bundle = new Bundle();
		bundle.putString("orderId", orderId);
		bundle.putBoolean("is_status_update", is_status_update);
		lookUserReviewFragment.setArguments(bundle);
		return lookUserReviewFragment;
	}

	/**
	 * The bundle must carry an "orderId" string for init to read, or the fetch runs with a null
	 * id.
	 */
	public static LookUserReview newInstance(Bundle args) {
		LookUserReview lookUserReviewFragment = new LookUserReview();
		lookUserReviewFragment.setArguments(args);
		return lookUserReviewFragment;
	}

	@Override
	protected int getLayoutViewId() {
		return R.layout.fragment_tutor_look_remark;
	}

	@Override
	protected void init() {

		// Kept hidden so that no empty order details show before updateView makes them visible.
		setVisibility(R.id.status_layout, View.GONE);
		Bundle args = getArguments();
		if (args != null) {
			orderId = args.getString("orderId");
		}
		setOnClickListener(R.id.answer_review, this);
		setOnClickListener(R.id.user_card_layout, this);
		for (int id : point_line_id) {
			setBackgroundResource(id, R.color.color_f85f48);
		}
		for (int id : point_id) {
			setBackgroundResource(id, R.drawable.spot_order_red);
		}
		for (int id : point_text) {
			setTextColor(id, Color.parseColor("#f85f48"));
		}
		int avatarImageWidth = getActivity().getResources().getDimensionPixelSize(R.dimen.user_card_avatar_image_width);
		// The corner radius is half the avatar width, so a square avatar is drawn as a circle; a
		// 120 px width gives a 60 px radius.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.color.transparent).showImageForEmptyUri(R.color.transparent).showImageOnFail(null).cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(avatarImageWidth / 2)).build();

		setOnClickListener(R.id.share_review_btn, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_lefticon:
			removeFragment();
			break;
		case R.id.share_review_btn:
			if (meet == null) {
				Toast.makeText(mActivity, "正在加载,请稍等~", Toast.LENGTH_SHORT).show();
			} else {
				Bundle args = new Bundle();
				// Dereferences topic, tutor_info, owner and review without null checks, so the
				// loaded Meet must carry all of them.
				args.putString("tutor_name", meet.getTopic().getTutor_info().getRealname());
				args.putString("tutor_title", meet.getTopic().getTutor_info().getTitle());
				args.putString("role", "seller");
				args.putInt("tutor_id", meet.getTopic().getTutor_info().getUser_id());
				args.putString("order_id", meet.getOrder_id());
				args.putString("user_icon", meet.getOwner().getAvatar());
				args.putString("tutor_icon", meet.getTopic().getTutor_info().getAvatar());
				args.putString("user_nickname", meet.getOwner().getNickname());
				args.putString("topic_title", meet.getTopic().getTitle());
				args.putString("user_review", meet.getReview().getContent());
				args.putString("tutor_answer", meet.getReview().getReply());
				args.putString("user_label", meet.getReview().getUser_label());
				args.putString("tutor_url", meet.getTopic().getTutor_info().getUrl());
				// The bundle goes to the main activity, which handles the share; this fragment
				// only collects the fields and logs the event.
				MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.TUTOR_SHARE_REVIEW, args);
				HashMap<String, Object> values = new HashMap<String, Object>();
				values.put("mID", meet.getTopic().getTutor_info().getUser_id());
				values.put("mName", meet.getTopic().getTutor_info().getRealname());
				values.put("to", orderId);
				EventTracker2.onEvent(getActivity(), "行家在某次约见中点击分享评价", values);

			}

			break;
		case R.id.answer_review:
			if (meet == null) {
				Toast.makeText(mActivity, "正在加载,请稍等~", Toast.LENGTH_SHORT).show();
			} else {
				Bundle args = new Bundle();
				// The reply screen is keyed by the review's id, and "from_tag" marks that it was
				// opened from an order.
				args.putInt("topic_review_id", meet.getReview().getId());
				args.putString("from_tag", "order");
				args.putString("order_id", orderId);
				MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.SHOW_REPLY_TOPIC_REVIEW_FRAGMENT, args);
				HashMap<String, Object> values = new HashMap<String, Object>();
				values.put("from", "order");
				values.put("mID", UserManager.getInstance().getUserId());
				values.put("mName", UserManager.getInstance().getName());
				values.put("to", orderId);
				EventTracker2.onEvent(getActivity(), "行家在某次约见中点击回复评价", values);
			}
			break;
		case R.id.top_bar_right_cancel_meet:
			if (meet != null) {
				// This listener is registered only in updateView for online orders, so this case
				// is reached only after a Meet has loaded.
				MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.GO_SUPPORT);
			}
			break;
		case R.id.user_card_layout:
			goUserDetail();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void removeFragment() {
		// Hides the keyboard before popping the back stack so it does not stay open over the
		// previous screen.
		KeyboardUtils.hideSoftInput(getActivity());
		getActivity().getSupportFragmentManager().popBackStack();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetches on every resume, not just once, so the view is rebuilt from fresh data each time
		// the fragment returns to the foreground.
		retrieveMeet();
		MobclickAgent.onPageStart("review");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("review");
	}

	private void retrieveMeet() {
		MeetApi.getInstance().getMeet(orderId, new ApiCallbacks.SuccessListener<Meet>() {

			@Override
			public void onRequestSuccess(Meet meet) {
				// The field is set before updateView runs because updateView reads the field and
				// not the argument.
				LookUserReview.this.meet = meet;
				updateView();
			}
		}, new ApiCallbacks.ErrorListener() {

			@Override
			public void onRequestError(int statusCode, ErrorData errorData) {
				// A 404 whose message is exactly "Meet not found" shows its own toast. Other errors
				// and network failures show a load-failed toast, and meet keeps its previous value.
				if (getActivity() == null) {
					return;
				}
				if (statusCode == 404 && errorData != null && "Meet not found".equals(errorData.getMessage())) {
					Toast.makeText(getActivity(), "这不是您的订单，无法查看哦～", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "网络不给力，订单信息没有获取到哦～", Toast.LENGTH_SHORT).show();
				}
			}
		}, new ApiCallbacks.NetErrorListener() {

			@Override
			public void onNetError(String errorMessage) {
				// Once the fragment is detached getActivity() returns null, so the toast is
				// skipped.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "网络不给力，订单信息没有获取到哦～", Toast.LENGTH_SHORT).show();
			}
		});
	}

	final void updateView() {
		if (meet != null) {
			// The fourth progress step is labelled by topic type: "voice" and "online" have their
			// own labels, and any other type, including null, gets the in-person label.
			if ("voice".equals(meet.getTopic_type())) {
				setText(R.id.point4_text, "通话");
			} else if ("online".equals(meet.getTopic_type())) {
				setText(R.id.point4_text, "上课");
				setVisibility(R.id.tutor_confirm_layout, View.GONE);
			} else {
				setText(R.id.point4_text, "见面");
			}
			setVisibility(R.id.status_layout, View.VISIBLE);
			setHeaderImage(R.id.user_avatar, ImageUrlHelper.getImageUrl(meet.getOwner().getAvatar()), options);
			TrackingUtil.track(LookUserReview.this, meet.getTopic_type(), "seller", meet.getTopic().getTitle());
			// Only online orders show the top bar with a contact-support button, and both of its
			// click listeners are registered here rather than in init.
			if ("online".equals(meet.getTopic_type())) {
				setVisibility(R.id.top_bar, View.VISIBLE);
				setVisibility(R.id.top_bar_right_cancel_meet, View.VISIBLE);
				setText(R.id.top_bar_right_cancel_meet, "联系客服");
				setText(R.id.top_bar_text, "预约详情");
				setOnClickListener(R.id.top_bar_right_cancel_meet, this);
				setOnClickListener(R.id.top_bar_lefticon, this);
			}
			setText(R.id.meet_reward, "订单金额:   ¥" + meet.getPrice());
			setText(R.id.user_name, meet.getOwner().getNickname());
			setText(R.id.meet_id, "订单编号:  " + meet.getOrder_id());
			// Keeps characters 0 to 10 of the creation date string, so that string must be at
			// least 11 characters long.
			setText(R.id.create_time, "发起时间:  " + meet.getDate_created().substring(0, 11));
			setText(R.id.user_review_text, meet.getOwner().getNickname() + "给您的评价");
			setText(R.id.my_review_content, meet.getReview().getContent());
			// "service" shows the remark only when it is non-empty; "online" shows the WeChat id
			// and shows the remark row only when there is a remark; every other type shows the
			// question and the description.
			if ("service".equals(meet.getTopic_type())) {
				if (!TextUtils.isEmpty(meet.getOwner_remark())) {
					setVisibility(R.id.user_question_layout, View.VISIBLE);
					setText(R.id.user_question_text, "捎句话");
					setText(R.id.user_question, meet.getOwner_remark());
				}
			} else if ("online".equals(meet.getTopic_type())) {
				setVisibility(R.id.user_question_layout, View.VISIBLE);
				setText(R.id.user_question_text, "TA的微信号");
				setText(R.id.user_question, meet.getOwner_weixin());
				if (TextUtils.isEmpty(meet.getOwner_remark())) {
					setVisibility(R.id.user_description_layout, View.GONE);
				}else{
					setVisibility(R.id.user_description_layout, View.VISIBLE);
				}
				setText(R.id.user_description_text, "捎句话");
				setText(R.id.user_description, meet.getOwner_remark());
			} else {
				setVisibility(R.id.user_question_layout, View.VISIBLE);
				setVisibility(R.id.user_description_layout, View.VISIBLE);
				setText(R.id.user_question, meet.getQuestion());
				setText(R.id.user_description, meet.getOwner_description());
			}
			// With no reply yet (null or ""), the reply button is shown and the reply text is
			// hidden; once a reply exists the button is hidden and the reply is shown after a
			// prefix.
			if (TextUtils.isEmpty(meet.getReview().getReply())) {
				setVisibility(R.id.tutor_review, View.GONE);
				setVisibility(R.id.tutor_review_content_line, View.VISIBLE);
				setVisibility(R.id.answer_review, View.VISIBLE);
			} else {
				setVisibility(R.id.tutor_review, View.VISIBLE);
				setVisibility(R.id.answer_review, View.GONE);
				setVisibility(R.id.tutor_review_content_line, View.GONE);
				setText(R.id.tutor_review_content, "您的回复:  " + meet.getReview().getReply());
			}
		}
	}

	/**
	 * Opens the student's profile from the loaded Meet's owner, or shows the load-failed toast
	 * while meet is still null.
	 */
	private void goUserDetail() {
		if (meet != null) {
			EventTracker.onEvent(getActivity(), "order_click_student");
			PersonalInformationFragment.newInstance(meet.getOwner(), meet.getOwner().is_tutor()).showMe();
		} else {
			Toast.makeText(getActivity(), "网络不给力，订单信息没有获取到哦～", Toast.LENGTH_SHORT).show();
		}
	}
}
