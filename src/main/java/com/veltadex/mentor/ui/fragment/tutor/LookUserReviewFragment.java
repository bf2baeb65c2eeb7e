/*
 * Shows a tutor one reviewed order and lets them reply to the review, share it, contact support or
 * open the student's profile. initView reads only the order id, wires the click targets, colours
 * the status bar and builds the avatar image options. Each onResume calls retrieveMeet, which
 * fetches the order into the shared meet field and then calls updateView to fill the screen by
 * topic type. The click handlers and goUserDetail all read that field, so they do nothing useful
 * until the first fetch succeeds. Reply, share and support requests are not handled here; they go
 * to the main activity through MessageCenter.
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
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.MeetApi;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.ui.fragment.common.PersonalInformationFragment;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.ImageUrlHelper;
import com.veltadex.mentor.util.TrackingUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LookUserReviewFragment extends BaseFragment implements View.OnClickListener{
    private static final String TAG = LookUserReviewFragment.class.getSimpleName();

    private static final String STR_MANAGE_RECOMMENDATION_HINT =
        "<font color=\"#595959\">收到学员的</font>"
        + "<font color=\"#ff946e\">五星</font>"
        + "<font color=\"#595959\">好评</font>";
    /**
     * Ten connector ids, a left and a right piece for each of the five status points; initView
     * colours all of them.
     */
    private int[] point_line_id = { R.id.point1_left, R.id.point1_right,
            R.id.point2_left, R.id.point2_right, R.id.point3_left,
            R.id.point3_right, R.id.point4_left, R.id.point4_right,
            R.id.point5_left, R.id.point5_right };
    /**
     * Five status dots, one per step, painted in the same loop style as the connectors.
     */
    private int[] point_id = { R.id.data_point01, R.id.data_point02,
            R.id.data_point03, R.id.data_point04, R.id.data_point05 };
    /**
     * Five step labels; updateView rewrites only the fourth to match the topic type.
     */
    private int[] point_text = { R.id.point1_text, R.id.point2_text,
            R.id.point3_text, R.id.point4_text, R.id.point5_text };

    /**
     * Null until the first successful fetch and replaced on every later one; onClick and
     * goUserDetail check it before using it.
     */
    Meet meet;
    /**
     * Read from the "orderId" argument in initView; it stays null when no arguments were set, and
     * getMeet is then called with null.
     */
    private String orderId;
    /**
     * Built in initView and used only by updateView for the student avatar, so initView must run
     * before any fetch result is shown.
     */
    private DisplayImageOptions options;

    /**
     * Also stores "is_status_update", but this class reads only "orderId" back from the arguments.
     */
    public static LookUserReviewFragment newInstance(String orderId, boolean is_updated) {
        LookUserReviewFragment f = new LookUserReviewFragment();
        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        args.putBoolean("is_status_update", is_updated);
        f.setArguments(args);
        return f;
    }

    /**
     * The bundle must carry an "orderId" string, because initView reads that key and nothing else.
     */
    public static LookUserReviewFragment newInstance(Bundle b) {
        LookUserReviewFragment f = new LookUserReviewFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_tutor_look_remark;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // init view
        setVisibility(R.id.status_layout, View.GONE);
        // get bundle data
        Bundle b = getArguments();
        // Without arguments orderId is left null and the later fetch has no order to look up.
        if (b != null) {
            orderId = b.getString("orderId");
        }

        // 点击事件： 回复评价、用户头像点击
        setOnClickListener(R.id.answer_review, this);
        setOnClickListener(R.id.user_card_layout, this);
        // 状态栏
        for (int i : point_line_id) {
            // Every connector, dot and label of the five steps gets the same highlight, so all
            // steps are drawn as reached.
            setBackgroundResource(i, R.color.color_f85f48);
        }
        for (int i : point_id) {
            setBackgroundResource(i, R.drawable.spot_order_red);
        }
        for (int i : point_text) {
            setTextColor(i, Color.parseColor("#f85f48"));
        }

        // Image load options
        int radius = getActivity().getResources().getDimensionPixelSize(R.dimen.user_card_avatar_image_width);
        // The corner radius is half the avatar width dimension, so a square image is drawn as a
        // circle; for example, a width of 120px gives a radius of 60px. Loading and empty-URI
        // states show transparent, and results are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.transparent)
                .showImageForEmptyUri(R.color.transparent)
                .showImageOnFail(null).cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(radius / 2)).build();

        // 分享 btn
        setOnClickListener(R.id.share_review_btn, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Needs a loaded order whose review is present, because the review id is read from it. The
        // main activity opens the reply screen with source "order", and the event records the
        // tutor id and name from UserManager.
        case R.id.answer_review:
            // 回复评价，直接跳转至 fragment 进行回复
            if (meet == null) {
                Toast.makeText(mActivity, "正在加载,请稍等~", Toast.LENGTH_SHORT).show();
                return;
            }
            Bundle b = new Bundle();
            b.putInt("topic_review_id", meet.getReview().getId());
            b.putString("from_tag", "order");
            b.putString("order_id", orderId);
            MessageCenter.getInstance().sendMessage(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.SHOW_REPLY_TOPIC_REVIEW_FRAGMENT, b);
            Map<String, Object> hashMap1 = new HashMap<String, Object>();
            hashMap1.put("from", "order");
            hashMap1.put("mID", UserManager.getInstance().getUserId());
            hashMap1.put("mName", UserManager.getInstance().getName());
            hashMap1.put("to",orderId);
            EventTracker2.onEvent(getActivity(), "行家在某次约见中点击回复评价",hashMap1);
            break;
        // Copies tutor, student, topic and review fields from the loaded order into one bundle
        // with role "seller". The tracking event here takes the tutor id and name from the order's
        // topic, not from UserManager.
        case R.id.share_review_btn:
            // 分享评价
            if (meet == null) {
                Toast.makeText(mActivity, "正在加载,请稍等~", Toast.LENGTH_SHORT).show();
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("tutor_name", meet.getTopic().getTutor_info().getRealname());
            bundle.putString("tutor_title", meet.getTopic().getTutor_info().getTitle());
            bundle.putString("role", "seller");
            bundle.putInt("tutor_id", meet.getTopic().getTutor_info().getUser_id());
            bundle.putString("order_id", meet.getOrder_id());
            bundle.putString("user_icon", meet.getOwner().getAvatar());
            bundle.putString("tutor_icon", meet.getTopic().getTutor_info().getAvatar());
            bundle.putString("user_nickname", meet.getOwner().getNickname());
            bundle.putString("topic_title", meet.getTopic().getTitle());
            bundle.putString("user_review", meet.getReview().getContent());
            bundle.putString("tutor_answer", meet.getReview().getReply());
            bundle.putString("user_label", meet.getReview().getUser_label());
            bundle.putString("tutor_url", meet.getTopic().getTutor_info().getUrl());
            MessageCenter.getInstance().sendMessage(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.TUTOR_SHARE_REVIEW, bundle);
            Map<String, Object> hashMap2 = new HashMap<String, Object>();
            hashMap2.put("mID", meet.getTopic().getTutor_info().getUser_id());
            hashMap2.put("mName", meet.getTopic().getTutor_info().getRealname());
            hashMap2.put("to",orderId);
            EventTracker2.onEvent(getActivity(), "行家在某次约见中点击分享评价",hashMap2);
            break;
        // This button is wired only for "online" topics in updateView; before the order loads, a
        // click does nothing and shows no toast.
        case R.id.top_bar_right_cancel_meet:
            if (meet != null) {
                MessageCenter.getInstance().sendEmptyMessage(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                        MessageCenter.MessageCode.GO_SUPPORT);
            }
            break;
        case R.id.top_bar_lefticon:
            back();
            break;
        // goUserDetail checks itself for a loaded order and shows its own toast when there is
        // none.
        case R.id.user_card_layout:
            goUserDetail();
            break;
        default:
            break;
        }
    }

    /**
     * The order is fetched on every resume, not once, so changes made elsewhere, such as a new
     * reply, are shown on return. The analytics page start here is paired with the end in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        retrieveMeet();
        MobclickAgent.onPageStart("review");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("review");
    }

    /**
     * On success the order is stored and drawn. An error of 404 with the message "Meet not found"
     * gives the "not your order" toast, and every other error and any network failure give the
     * network toast. Each toast first checks getActivity, so no toast is shown once the fragment
     * is detached.
     */
    private void retrieveMeet() {
        // 获取订单信息
        MeetApi.getInstance().getMeet(orderId, new ApiCallbacks.SuccessListener<Meet>() {
            @Override
            public void onRequestSuccess(Meet meet) {
                // The callback parameter has the same name as the field, so the field has to be
                // qualified with the outer instance.
                LookUserReviewFragment.this.meet = meet;
                updateView();
            }
        }, new ApiCallbacks.ErrorListener() {
            @Override
            public void onRequestError(int code, ErrorData errorData) {
                // 访问他人的订单信息时
                if (getActivity() != null && code == 404 && errorData != null && "Meet not found".equals(errorData.getMessage())) {
                    Toast.makeText(
                            getActivity(),
                            "这不是您的订单，无法查看哦～",
                            Toast.LENGTH_SHORT).show();
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络不给力，订单信息没有获取到哦～", Toast.LENGTH_SHORT).show();
                }
            }
        }, new ApiCallbacks.NetErrorListener() {
            @Override
            public void onNetError(String message) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络不给力，订单信息没有获取到哦～", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

     /**
      * Does nothing while meet is null. The topic type picks the fourth step label: "voice" gives
      * the call label, "online" gives the class label and hides the tutor-confirm block, and any
      * other type gives the meeting label.
      */
     final void updateView() {

        if (meet != null) {
            // update status
            if ("voice".equals(meet.getTopic_type())) {
                setText(R.id.point4_text, "通话");
            } else if ("online".equals(meet.getTopic_type())) {
                setText(R.id.point4_text, "上课");
                setVisibility(R.id.tutor_confirm_layout, View.GONE);
            } else {
                setText(R.id.point4_text, "见面");
            }
            setVisibility(R.id.status_layout, View.VISIBLE);

            // The avatar path goes through ImageUrlHelper and is drawn with the round options
            // built in initView.
            setHeaderImage(R.id.user_avatar, ImageUrlHelper.getImageUrl(meet.getOwner().getAvatar()), options);

            TrackingUtil.track(this, meet.getTopic_type(), "seller", meet.getTopic().getTitle());

            // Only "online" orders get the top bar with a support button, and its click listeners
            // are attached only here.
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
            // Keeps only the first 11 characters of the creation time, so the string must be at
            // least 11 characters long or substring throws.
            setText(R.id.create_time, "发起时间:  " + meet.getDate_created().substring(0, 11));

            setText(R.id.user_review_text, meet.getOwner().getNickname() + "给您的评价");
            setText(R.id.my_review_content, meet.getReview().getContent());
            // For "service" the block is shown only when there is a remark; otherwise its
            // visibility is left as it was. For "online" the question slot holds the WeChat id and
            // the description slot holds the remark, hidden when empty. Any other type shows both
            // the question and the description.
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
                } else {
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

            // With no reply, the reply button and its divider line are shown. Once a reply exists,
            // the reply is shown instead, and the button and line are hidden, so a review can be
            // answered only while the reply is empty.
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
     * The event is logged before the profile opens. The profile is built from the order owner's
     * object and id, so it needs a loaded order; otherwise only the network toast appears.
     */
    private void goUserDetail() {
        // 跳转至用户详情
        if (meet != null) {
            EventTracker.onEvent(getActivity(),"order_click_student");
            PersonalInformationFragment.newInstance(meet.getOwner(),
                    meet.getOwner().getId()).show();
        } else {
            Toast.makeText(getActivity(),
                    "网络不给力，订单信息没有获取到哦～",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
