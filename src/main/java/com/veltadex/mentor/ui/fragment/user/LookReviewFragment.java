/*
 * Shows one order's review page: it reads an order id and an origin tag from its arguments,
 * fetches that order through MeetApi, and fills the layout from the returned Meet. The fetch runs
 * from initView and again on every onResume. Each success overwrites the shared meet field and
 * then redraws through updateView. The share, tutor-card and support clicks read that field and
 * act only once it is non-null. When the origin tag is "reviewdetail", the back icon and the back
 * key both pop three back-stack entries instead of one.
 */
package com.veltadex.mentor.ui.fragment.user;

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
import com.veltadex.mentor.common.OnBackPressedListener;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.ImageUrlHelper;
import com.veltadex.mentor.util.TrackingUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class LookReviewFragment extends BaseFragment implements View.OnClickListener, OnBackPressedListener {

    private static final String TAG = LookReviewFragment.class.getSimpleName();
    /**
     * Argument key for the order id; a bundle passed to newInstance(Bundle) must use this key and
     * "from" for onCreate to find them.
     */
    public static final String ORDERID = "orderId";

    private String orderId;
    /**
     * Last order fetched; it stays null until a request succeeds, and every click handler treats
     * null as "not loaded yet".
     */
    Meet meet;
    /**
     * Filled from the review's rating inside updateView.
     */
    private int rating;

    private DisplayImageOptions options;
    private String from;

    /**
     * Ten connector ids, a left and a right segment for each of the five status points, all tinted
     * the same colour in initView.
     */
    private int[] point_line_id = new int[]{R.id.point1_left, R.id.point1_right, R.id.point2_left,
            R.id.point2_right, R.id.point3_left, R.id.point3_right, R.id.point4_left, R.id.point4_right,
            R.id.point5_left, R.id.point5_right};

    /**
     * Five status dots, matched by index with the labels in point_text.
     */
    private int[] point_id = new int[]{R.id.data_point01, R.id.data_point02, R.id.data_point03,
            R.id.data_point04, R.id.data_point05};

    /**
     * Five status labels; point4_text is relabelled per topic type in updateView.
     */
    private int[] point_text = new int[]{R.id.point1_text, R.id.point2_text, R.id.point3_text,
            R.id.point4_text, R.id.point5_text};

    /**
     * Stores both values under the keys onCreate reads; "from" decides how many back-stack entries
     * a back action pops.
     */
    public static LookReviewFragment newInstance(String orderId, String from) {

        LookReviewFragment fragment = new LookReviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ORDERID, orderId);
        bundle.putString("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses the given bundle unchanged; if it lacks ORDERID, orderId stays null and getMeet is
     * called with null.
     */
    public static LookReviewFragment newInstance(Bundle bundle) {
        LookReviewFragment fragment = new LookReviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // Without arguments, orderId and from stay null; a null from takes the single-pop path on
        // the back icon and false in onBackPressed.
        if (bundle != null) {
            orderId = bundle.getString(ORDERID);
            from = bundle.getString("from");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_lefticon:
                // Calling equals on the literal lets a null from fall through to popping a single
                // entry.
                if ("reviewdetail".equals(from)) {
                    popBackStack(3);
                } else {
                    popBackStack(1);
                }
                break;
            case R.id.tutor_card:
                Go_tutordetail();
                break;
            case R.id.review_share_btn:
                // Sharing needs the loaded order; before the first success only a "loading, please
                // wait" toast appears.
                if (meet != null) {
                    // Gathers tutor, user, topic and review fields for the share screen, which the
                    // main activity receives through MessageCenter; role is fixed to "bull".
                    Bundle bundle = new Bundle();
                    bundle.putString("tutor_name", meet.getTopic().getTutor_info().getRealname());
                    bundle.putString("tutor_title", meet.getTopic().getTutor_info().getTitle());
                    bundle.putString("role", "bull");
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
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                            MessageCenter.MessageCode.TUTOR_SHARE_REVIEW, bundle);

                    // Analytics properties are the tutor's id and real name, plus this order id
                    // under "to".
                    HashMap<String, Object> props = new HashMap<>();
                    props.put("mID", meet.getTopic().getTutor_info().getUser_id());
                    props.put("mName", meet.getTopic().getTutor_info().getRealname());
                    props.put("to", orderId);
                    EventTracker2.trackEvent(getActivity(), "行家在某次约见中点击分享评价", props);
                } else {
                    Toast.makeText(mActivity, "正在加载,请稍等~", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.top_bar_right_cancel_meet:
                // The support message is sent only after the order has loaded; updateView makes
                // this button visible only for online orders.
                if (meet != null) {
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                            MessageCenter.MessageCode.GO_SUPPORT);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("review");
        // Refetches on every resume, so together with the call in initView the page can issue two
        // requests, and each success redraws the whole page.
        getMeetinfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("review");
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_look_review;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The status block stays hidden until updateView has an order to show.
        setVisibility(R.id.status_layout, View.GONE);
        // All five steps get the same colour and dot drawable, so every stage is drawn as reached.
        for (int i : point_line_id) {
            setBackgroundResource(i, R.color.color_f85f48);
        }
        for (int i : point_id) {
            setBackgroundResource(i, R.drawable.spot_order_red);
        }
        for (int i : point_text) {
            setTextColor(i, Color.parseColor("#f85f48"));
        }
        getMeetinfo();
        // Avatar options: transparent placeholder while loading or for an empty URI, memory and
        // disk caching, and a rounded displayer with radius 180.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.transparent)
                .showImageForEmptyUri(R.color.transparent)
                .showImageOnFail(null)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(180))
                .build();
        // Hides the tutor card's reward, call and arrow views; the card itself stays clickable and
        // opens the tutor page.
        setVisibility(R.id.topic_reward, View.GONE);
        setVisibility(R.id.tutor_card_call, View.GONE);
        setVisibility(R.id.tutor_card_arrow, View.GONE);
        setOnClickListener(R.id.tutor_card, this);
        setOnClickListener(R.id.review_share_btn, this);
    }

    private void getMeetinfo() {
        // Only a success listener is supplied and the other two arguments are null, so this class
        // reacts to nothing but success; meet keeps its previous value otherwise.
        MeetApi.getInstance().getMeet(orderId,
                new ApiCallbacks.SuccessListener<Meet>() {
                    @Override
                    public void onRequestSuccess(Meet result) {
                        meet = result;
                        updateView(meet);
                    }
                }, null, null
        );
    }

    void updateView(Meet meet) {
        // Past this null check, topic, tutor info and review are used through chained getters with
        // no further checks.
        if (meet == null)
            return;
        // The fourth step label depends on topic type: voice gives "call", online gives "class",
        // and any other value, null included, gives "meet".
        if ("voice".equals(meet.getTopic_type())) {
            setText(R.id.point4_text, "通话");
        } else if ("online".equals(meet.getTopic_type())) {
            setText(R.id.point4_text, "上课");
            // Online orders also hide the tutor-confirmation block.
            setVisibility(R.id.tutor_confirm_layout, View.GONE);
        } else {
            setText(R.id.point4_text, "见面");
        }
        setVisibility(R.id.status_layout, View.VISIBLE);
        TrackingUtil.track(this, meet.getTopic_type(), "bull", null);
        // Only online orders show the top bar with a support button and register the top-bar back
        // icon; other types leave both without listeners here.
        if ("online".equals(meet.getTopic_type())) {
            setVisibility(R.id.top_bar, View.VISIBLE);
            setVisibility(R.id.top_bar_right_cancel_meet, View.VISIBLE);
            setText(R.id.top_bar_right_cancel_meet, "联系客服");
            setText(R.id.top_bar_text, "预约详情");
            setOnClickListener(R.id.top_bar_right_cancel_meet, this);
            setOnClickListener(R.id.top_bar_lefticon, this);
        }
        setText(R.id.my_review_content, meet.getReview().getContent());
        setText(R.id.user_look_review_text_done, "您已完成评价");
        rating = meet.getReview().getRating();
        setHeaderImage(R.id.tutor_avatar,
                ImageUrlHelper.getImageUrl(meet.getTopic().getTutor_info().getAvatar()),
                options);
        setText(R.id.topic_title, meet.getTopic().getTitle());
        setText(R.id.tutor_description, meet.getTopic().getTutor_info().getTitle());
        // Shows price minus coupon denomination; for example, a price of 300 with a coupon of 50
        // displays 250 after the currency sign.
        setText(R.id.meet_reward, "订单金额:   \u00A5" + (meet.getPrice() - meet.getCoupon_denomination()));
        setText(R.id.tutor_name, meet.getTopic().getTutor_info().getRealname());
        setText(R.id.meet_id, "订单编号:  " + meet.getOrder_id());
        // Keeps the first 11 characters; for a "yyyy-MM-dd HH:mm:ss" string that is the date plus
        // the following space, and a shorter string throws StringIndexOutOfBoundsException.
        setText(R.id.create_time, "发起时间:  " + meet.getDate_created().substring(0, 11));
        setText(R.id.hide_score, "您的匿名评分：" + meet.getReview().getRating() + "分");
        // The reply block appears only when the tutor has replied; a null or empty reply hides it.
        if (TextUtils.isEmpty(meet.getReview().getReply())) {
            setVisibility(R.id.tutor_review, View.GONE);
        } else {
            setVisibility(R.id.tutor_review, View.VISIBLE);
            setText(R.id.tutor_review_content, "行家回复: " + meet.getReview().getReply());
        }
        // Service orders show the owner's remark under the "a message" label only when the remark
        // is non-empty; otherwise the row keeps the visibility the layout gives it.
        if ("service".equals(meet.getTopic_type())) {
            if (!TextUtils.isEmpty(meet.getOwner_remark())) {
                setVisibility(R.id.user_question_layout, View.VISIBLE);
                setText(R.id.user_question_text, "捎句话");
                setText(R.id.user_question, meet.getOwner_remark());
            }
        } else if ("online".equals(meet.getTopic_type())) {
            // Online orders reuse the question row for the WeChat id and show the remark in the
            // description row, which is hidden when the remark is empty.
            setVisibility(R.id.user_question_layout, View.VISIBLE);
            setText(R.id.user_question_text, "微信号");
            setText(R.id.user_question, meet.getOwner_weixin());
            if (TextUtils.isEmpty(meet.getOwner_remark())) {
                setVisibility(R.id.user_description_layout, View.GONE);
            } else {
                setVisibility(R.id.user_description_layout, View.VISIBLE);
            }
            setText(R.id.user_description_text, "捎句话");
            setText(R.id.user_description, meet.getOwner_remark());
        } else {
            // All other types show both rows, holding the question and the owner's description.
            setVisibility(R.id.user_question_layout, View.VISIBLE);
            setVisibility(R.id.user_description_layout, View.VISIBLE);
            setText(R.id.user_question, meet.getQuestion());
            setText(R.id.user_description, meet.getOwner_description());
        }
    }

    private void Go_tutordetail() {
        // Opens the tutor's detail page by the topic's tutor id, with a fixed source label and an
        // empty filter; before the order loads, a network toast appears instead.
        if (meet != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("tutor_id", meet.getTopic().getTutor_id());
            bundle.putString("source", "我-我约的行家");
            bundle.putString("filtered", "");
            MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                    MessageCenter.MessageCode.GO_TUTOR_DETAIL,
                    bundle);
        } else {
            Toast.makeText(getActivity(), "网络不给力，订单信息没有获取到哦～", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onBackPressed() {
        // The back key is consumed only for the "reviewdetail" origin, popping three entries;
        // returning false leaves the back press to the caller's default handling.
        if ("reviewdetail".equals(from)) {
            popBackStack(3);
            return true;
        } else {
            return false;
        }
    }
}
