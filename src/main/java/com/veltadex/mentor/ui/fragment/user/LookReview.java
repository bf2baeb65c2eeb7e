/*
 * Shows the user's finished review of one order: the order id comes from the fragment arguments,
 * getMeetinfo fetches the Meet through MeetApi, and updateView fills in the tutor card, the order
 * details, the user's rating and text, and any tutor reply. The fetched Meet is kept in the meet
 * field, which the handlers for sharing, tutor details and the top bar read after checking it is
 * not still null. init paints all five progress steps in the accent colour and wires the card and
 * share button, while the top-bar buttons are wired only once an online-type meet has loaded. The
 * "from" argument decides how many fragments back navigation removes.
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
import com.veltadex.mentor.common.OnBackPressedListener;
import com.veltadex.mentor.api.MeetApi;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.util.ImageUrlHelper;
import com.veltadex.mentor.util.TrackingUtil;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.core.message.MessageCenter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 看评价
 */
public class LookReview extends BaseFragment implements View.OnClickListener,OnBackPressedListener {

    /**
     * Bundle key for the order id; "from" is the second key, written as a literal in both
     * newInstance and onCreate.
     */
    public static final String ORDERID = "orderId";
    private static final String TAG = LookReview.class.getSimpleName();
    private String orderId;
    /**
     * Rating of the loaded review, copied from the meet in updateView.
     */
    private int rating;
    /**
     * Caller tag taken from the arguments; the value "reviewdetail" makes the back button and the
     * top-bar back icon remove extra fragments.
     */
    private String from;

    /**
     * Ten connector views, a left and a right one for each of the five progress points; init gives
     * every one of them the accent colour.
     */
    private int[] point_line_id = new int[]{
            R.id.point1_left, R.id.point1_right,
            R.id.point2_left, R.id.point2_right,
            R.id.point3_left, R.id.point3_right,
            R.id.point4_left, R.id.point4_right,
            R.id.point5_left, R.id.point5_right
    };
    /**
     * Dot views of the five progress points, each given the red spot drawable in init.
     */
    private int[] point_id = new int[]{
            R.id.data_point01,
            R.id.data_point02,
            R.id.data_point03,
            R.id.data_point04,
            R.id.data_point05
    };
    /**
     * Labels under the five points; updateView replaces the fourth one's text according to the
     * topic type.
     */
    private int[] point_text = new int[]{
            R.id.point1_text,
            R.id.point2_text,
            R.id.point3_text,
            R.id.point4_text,
            R.id.point5_text
    };

    /**
     * Last Meet returned by getMeetinfo; it is null until the first request succeeds, which is why
     * the click handlers check it.
     */
    Meet meet;

    public LookReview() {

    }

    /**
     * Packs orderId and from into the arguments that onCreate reads back.
     */
    public static LookReview newInstance(String orderId,String from) {

        LookReview fragment = new LookReview();
        Bundle bundle = new Bundle();
        bundle.putString(ORDERID, orderId);
        bundle.putString("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses a bundle built by the caller, which needs ORDERID and "from" keys for onCreate to find
     * the values.
     */
    public static LookReview newInstance(Bundle bundle) {
        LookReview fragment = new LookReview();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, orderId stays null and getMeetinfo requests the meet with a null id.
        if (bundle != null) {
            orderId = bundle.getString(ORDERID);
            from = bundle.getString("from");
        }
    }

    /**
     * Fills the whole screen from one Meet; a null meet leaves the view as init left it, with
     * status_layout hidden. The topic type drives three choices: the label of the fourth step,
     * whether the top bar and the customer-service button appear, and which owner fields go into
     * the question and description slots.
     */
    final void updateView(Meet meet) {
        if (meet != null) {

            if ("voice".equals(meet.getTopic_type())) {
                setText(R.id.point4_text, "通话");

            } else if ("online".equals(meet.getTopic_type())) {
                setText(R.id.point4_text, "上课");
                // Online topics also hide the tutor confirmation block.
                setVisibility(R.id.tutor_confirm_layout,View.GONE);
            }else {
                setText(R.id.point4_text,"见面");
            }
            // Shows the status section that init hid, and does so only once data has arrived.
            setVisibility(R.id.status_layout, View.VISIBLE);
            TrackingUtil.track(this, meet.getTopic_type(), "bull", null);

            // The top-bar buttons are registered here and nowhere else, so their onClick cases can
            // fire only for online topics.
            if("online".equals(meet.getTopic_type())){
                setVisibility(R.id.top_bar,View.VISIBLE);
                setVisibility(R.id.top_bar_right_cancel_meet, View.VISIBLE);
                setText(R.id.top_bar_right_cancel_meet, "联系客服");
                setText(R.id.top_bar_text, "预约详情");
                setOnClickListener(R.id.top_bar_right_cancel_meet, this);
                setOnClickListener(R.id.top_bar_lefticon,this);
            }

            setText(R.id.my_review_content, meet.getReview().getContent());
            setText(R.id.user_look_review_text_done, "您已完成评价");

            rating = meet.getReview().getRating();
            // The avatar uses the options built in init, which draw the image with rounded
            // corners.
            setHeaderImage(R.id.tutor_avatar, ImageUrlHelper.getImageUrl(meet.getTopic().getTutor_info().getAvatar()), options);
            setText(R.id.topic_title, meet.getTopic().getTitle());
            setText(R.id.tutor_description, meet.getTopic().getTutor_info().getTitle());
            // The amount shown is the price minus the coupon value; for example, a price of 300
            // with a coupon of 50 shows 250.
            setText(R.id.meet_reward,"订单金额:   ¥"+ (meet.getPrice() - meet.getCoupon_denomination()));
            setText(R.id.tutor_name, meet.getTopic().getTutor_info().getRealname());
            setText(R.id.meet_id, "订单编号:  " + meet.getOrder_id());
            // Keeps only the first 11 characters of the creation time string; substring throws if
            // the string is shorter than that.
            setText(R.id.create_time, "发起时间:  " + meet.getDate_created().substring(0, 11));
            setText(R.id.hide_score, "您的匿名评分：" + meet.getReview().getRating() + "分");


            // The tutor reply block appears only when a reply exists; TextUtils.isEmpty treats
            // both null and an empty string as no reply.
            if(TextUtils.isEmpty(meet.getReview().getReply())){
                setVisibility(R.id.tutor_review, View.GONE);
            }else {
                setVisibility(R.id.tutor_review, View.VISIBLE);
                setText(R.id.tutor_review_content, "行家回复: " + meet.getReview().getReply());
            }

            // For service topics the question slot shows the owner's remark, and only when it is
            // non-empty. For online topics it shows the owner's WeChat id, and the remark moves to
            // the description slot, which is hidden when empty. Any other type shows the question
            // and the owner description.
            if("service".equals(meet.getTopic_type())){
                if(!TextUtils.isEmpty(meet.getOwner_remark())){
                    setVisibility(R.id.user_question_layout,View.VISIBLE);
                    setText(R.id.user_question_text,"捎句话");
                    setText(R.id.user_question,meet.getOwner_remark());

                }
            }else if("online".equals(meet.getTopic_type())){
                setVisibility(R.id.user_question_layout,View.VISIBLE);
                setText(R.id.user_question_text,"微信号");
                setText(R.id.user_question,meet.getOwner_weixin());

                if(TextUtils.isEmpty(meet.getOwner_remark())){
                    setVisibility(R.id.user_description_layout,View.GONE);

                }else {
                    setVisibility(R.id.user_description_layout,View.VISIBLE);
                }

                setText(R.id.user_description_text,"捎句话");
                setText(R.id.user_description,meet.getOwner_remark());

            }else {
                setVisibility(R.id.user_question_layout,View.VISIBLE);
                setVisibility(R.id.user_description_layout, View.VISIBLE);
                setText(R.id.user_question, meet.getQuestion());
                setText(R.id.user_description, meet.getOwner_description());

            }


        }
    }

    /**
     * Handles the tutor card, the share button, and the two top-bar buttons that are registered
     * only for online topics.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tutor_card:
                Go_tutordetail();
                break;

            // Sharing needs the loaded meet, because every bundle value comes from it. The bundle
            // goes to the main activity as TUTOR_SHARE_REVIEW, and then an analytics event records
            // the tutor id, the tutor name and this order id.
            case R.id.review_share_btn:

                if(meet == null){//有的时候onresume之后没有成功获取到信息就点击了分享按钮
                    Toast.makeText(mActivity,"正在加载,请稍等~",Toast.LENGTH_SHORT).show();
                    break;

                }
                Bundle bundle = new Bundle();
                bundle.putString("tutor_name", meet.getTopic().getTutor_info().getRealname());
                bundle.putString("tutor_title", meet.getTopic().getTutor_info().getTitle());
                bundle.putString("role","bull");
                bundle.putInt("tutor_id",meet.getTopic().getTutor_info().getUser_id());
                bundle.putString("order_id", meet.getOrder_id());
                bundle.putString("user_icon",meet.getOwner().getAvatar());
                bundle.putString("tutor_icon",meet.getTopic().getTutor_info().getAvatar());
                bundle.putString("user_nickname",meet.getOwner().getNickname());
                bundle.putString("topic_title",meet.getTopic().getTitle());
                bundle.putString("user_review",meet.getReview().getContent());
                bundle.putString("tutor_answer",meet.getReview().getReply());
                bundle.putString("user_label",meet.getReview().getUser_label());
                bundle.putString("tutor_url", meet.getTopic().getTutor_info().getUrl());
                MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                        MessageCenter.MessageCode.TUTOR_SHARE_REVIEW, bundle);

                HashMap<String, Object> attr1 = new HashMap<>();
                attr1.put("mID", meet.getTopic().getTutor_info().getUser_id());
                attr1.put("mName", meet.getTopic().getTutor_info().getRealname());
                attr1.put("to", orderId);
                EventTracker2.onEvent(getActivity(),"行家在某次约见中点击分享评价",attr1);

                break;

            // When coming from the review detail flow, two extra fragments are removed before this
            // one, three in total; otherwise only this fragment is removed.
            case R.id.top_bar_lefticon:
                if("reviewdetail".equals(from)){
                    removeFragment();
                    removeFragment();
                }
                removeFragment();
                break;

            // Asks the main activity to open support, but only after the meet has loaded.
            case R.id.top_bar_right_cancel_meet:
                if(meet != null){
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                            MessageCenter.MessageCode.GO_SUPPORT);
                }

                break;

            default:
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("review");
        // Fetches again on every resume so the screen shows the current review; this is in
        // addition to the fetch made in init.
        getMeetinfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("review");
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.fragment_look_review;
    }

    @Override
    protected void init() {
        setVisibility(R.id.status_layout, View.GONE);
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

        // Caches avatars in memory and on disk; while loading or for an empty URL it shows
        // transparent, and on a failed load it shows nothing.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.transparent)
                .showImageForEmptyUri(R.color.transparent)
                .showImageOnFail(null)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(180))
                .build();

        setVisibility(R.id.topic_reward, View.GONE);
        setVisibility(R.id.tutor_card_call, View.GONE);
        setVisibility(R.id.tutor_card_arrow, View.GONE);

        setOnClickListener(R.id.tutor_card, this);
        setOnClickListener(R.id.review_share_btn, this);
    }


    /**
     * Image options set in init and read by updateView for the avatar.
     */
    private DisplayImageOptions options;

    @SuppressWarnings("unused")
    private void getMeetinfo() {
        MeetApi.getInstance().getMeet(orderId, new ApiCallbacks.SuccessListener<Meet>() {
            @Override
            public void onRequestSuccess(Meet t) {
                meet = t;
                updateView(meet);
            }
        }, null, null);
    }

    @SuppressWarnings("unused")
    private void Go_tutordetail() {
        if (meet != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("tutor_id", meet.getTopic().getTutor_id());
            bundle.putString("source", "我-我约的行家");
            bundle.putString("filtered","");
            MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                    MessageCenter.MessageCode.GO_TUTOR_DETAIL, bundle);
        } else {
            Toast.makeText(getActivity(), "网络不给力，订单信息没有获取到哦～", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onBackPressed() {
        if("reviewdetail".equals(from)){
            removeFragment();
            removeFragment();
            removeFragment();
            return true;
        }else {
            return false;
        }
    }
}
