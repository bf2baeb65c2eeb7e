/*
 * Shows one order's detail screen with its review entry point. It fetches the Meet for the order
 * id passed in the arguments, then paints a five-step progress track, the status text, the tutor
 * card, time and place, the user's notes and any cancellation or refund state. The fetch runs from
 * initView and again whenever the message center delivers a review-refresh code to the registered
 * handler. Each success replaces the meet field, marks the data as loaded, repaints through
 * updateView and may pop the cancel-response dialog once. Clicks go to onClick, which mostly
 * forwards navigation or cancel requests to the main activity as messages, and shows a toast or
 * does nothing while meet is still null.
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

import com.b.a.b.c_2;
import com.veltadex.mentor.R;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.MeetApi;
import com.veltadex.mentor.common.view.util.KeyboardUtils;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickUtils;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.message.MessageCenter.MessageCode;
import com.veltadex.mentor.core.message.MessageCenter.MessageTarget;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.ui.widget.FlowLayout;
import com.veltadex.mentor.util.AnalyticsUtils;
import com.veltadex.mentor.util.CommonUtils;
import com.veltadex.mentor.util.ImageUrlUtils;
import com.veltadex.mentor.util.MeetViewTracker;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements the click listener itself, so every clickable view registered with
 * setOnClickListener(..., this) lands in the single onClick switch below.
 */
public class ReviewFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key shared by newInstance(String) and onCreate; a bundle passed to
     * newInstance(Bundle) must use this key or orderId stays null.
     */
    public static final String ORDERID = "orderId";
    private String orderId;
    /**
     * Holds the latest fetched order and stays null until the first successful request; most click
     * paths check it before dereferencing.
     */
    Meet meet;
    /**
     * Display options built once in initView and passed only to setHeaderImage for the tutor
     * avatar, so they must exist before updateView runs.
     */
    private c_2 options;
    private FlowLayout mLabels;
    private Handler handler;
    private int rating;
    /**
     * One-shot guard, set true in onCreate and cleared after the first automatic cancel dialog, so
     * later refreshes do not pop it again.
     */
    private boolean showDoCancelDialog;
    /**
     * Connector segments of the progress track, left and right of each dot, in track order;
     * partial-progress branches color only the first seven of these nine.
     */
    private int[] point_line_id = {R.id.point1_left, R.id.point1_right, R.id.point2_left, R.id.point2_right, R.id.point3_left,
            R.id.point3_right, R.id.point4_left, R.id.point4_right, R.id.point5_left};
    /**
     * The five dots of the progress track, in order; partial-progress branches color only the
     * first four.
     */
    private int[] point_id = {R.id.data_point01, R.id.data_point02, R.id.data_point03, R.id.data_point04, R.id.data_point05};
    /**
     * Labels under the five dots, parallel to point_id; the fourth label's text is chosen from the
     * topic type in updateView.
     */
    private int[] point_text = {R.id.point1_text, R.id.point2_text, R.id.point3_text, R.id.point4_text, R.id.point5_text};

    /**
     * Set only in the success callback; the review button refuses to proceed until it is true.
     */
    boolean isGetMeetInfo = false;

    /**
     * Creates the handler and registers it for review-refresh messages, so another screen can make
     * this fragment re-fetch its order.
     */
    private void initHandler() {
        handler = new FragmentHandler(this);
        MessageCenter.getInstance().register(MessageTarget.FRAGMENT_USER_REVIEW_REFRESH, handler);
    }

    /**
     * Static nested handler holding an explicit fragment reference that onDestroy clears, instead
     * of an inner class bound implicitly to the fragment.
     */
    private static class FragmentHandler extends Handler {
        private ReviewFragment fragment;

        public FragmentHandler(ReviewFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            // After onDestroy the reference is null, so refresh messages that arrive late are
            // dropped instead of touching a destroyed fragment.
            if (fragment == null) {
                return;
            }
            switch (MessageCode.fromCode(msg.what)) {
                case FRAGMENT_USER_REVIEW_REFRESH:
                    fragment.getMeetInfo();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the fragment with the order id under ORDERID; onCreate reads it back from the
     * arguments.
     */
    public static ReviewFragment newInstance(String orderId) {
        ReviewFragment fragment = new ReviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ORDERID, orderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses the caller's bundle as the arguments unchanged; it is expected to carry ORDERID.
     */
    public static ReviewFragment newInstance(Bundle bundle) {
        ReviewFragment fragment = new ReviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderId = bundle.getString(ORDERID);
        }
        // Resets per-instance state each time the fragment is created, so a recreated fragment may
        // show the automatic cancel dialog again.
        rating = 0;
        showDoCancelDialog = true;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_review_new;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Hides the status area until updateView has data to fill it, so an empty layout is not
        // shown while the request is pending.
        setVisibility(R.id.status_layout, View.GONE);
        // Starts the fetch before the handler is registered and before options is built;
        // updateView uses options, so it relies on the success callback running after initView
        // finishes.
        getMeetInfo();
        initHandler();
        options = new c_2.a_2()
                .c(R.color.transparent)
                .a(R.color.transparent)
                .a((Drawable) null)
                .c(true)
                .b(true)
                .a(new com.b.a.b.c.c_2(180))
                .a();
        // These listeners are static, while the top-bar and cancel-confirm listeners are attached
        // later in updateView or updateCancelView, only for the states that show those views.
        setOnClickListener(R.id.submit_remark, this);
        setOnClickListener(R.id.tutor_card_layout, this);
        setVisibility(R.id.topic_reward, View.GONE);
        setOnClickListener(R.id.tutor_card_call, this);
        setOnClickListener(R.id.tutor_card, this);
    }

    /**
     * Requests the order by orderId and wires three callbacks; only the success path changes
     * state, and it both repaints and checks whether a pending cancel request needs the user's
     * answer.
     */
    private void getMeetInfo() {
        MeetApi.getInstance().getMeet(orderId,
                new ApiCallbacks.SuccessListener<Meet>() {
                    @Override
                    public void onRequestSuccess(Meet data) {
                        meet = data;
                        isGetMeetInfo = true;
                        updateView(meet);
                        showDoCancelDialog();
                    }
                },
                new ApiCallbacks.ErrorListener() {
                    @Override
                    public void onRequestError(int errorCode, ErrorData error) {
                        // Only a 404 whose message is exactly "Meet not found" produces a toast;
                        // every other server error leaves the screen in its hidden-status state
                        // without feedback.
                        if (errorCode == 404 && "Meet not found".equals(error.getMessage())) {
                            Toast.makeText(getActivity(), "这不是您的订单，无法查看哦～", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new ApiCallbacks.NetErrorListener() {
                    // Network failures are swallowed; the screen stays as it was until a refresh
                    // message triggers another fetch.
                    @Override
                    public void onNetError(String message) {
                    }
                }
        );
    }

    /**
     * Paints every section from one Meet; a null meet does nothing. Status decides how far the
     * progress track is colored, topic type decides the step-four label, top bar, call button,
     * place section and note fields, and cancel details are delegated to updateCancelView.
     */
    final void updateView(Meet meet) {
        if (meet != null) {
            // Chooses the fourth step's label by topic type, with a generic fallback for every
            // type other than voice and online; online also hides the tutor-confirm block.
            if ("voice".equals(meet.getTopic_type())) {
                setText(R.id.point4_text, "通话");
            } else if ("online".equals(meet.getTopic_type())) {
                setText(R.id.point4_text, "上课");
                setVisibility(R.id.tutor_confirm_layout, View.GONE);
            } else {
                setText(R.id.point4_text, "见面");
            }
            setVisibility(R.id.status_layout, View.VISIBLE);
            MeetViewTracker.trackMeetView(this, meet.getTopic_type(), "bull", null);
            // Only online topics show the in-fragment top bar with a title, back icon and
            // right-hand action; its listeners are attached here because the bar is hidden for
            // other types.
            if ("online".equals(meet.getTopic_type())) {
                setVisibility(R.id.top_bar, View.VISIBLE);
                setText(R.id.top_bar_text, "预约详情");
                setOnClickListener(R.id.top_bar_right_cancel_meet, this);
                setOnClickListener(R.id.top_bar_lefticon, this);
            } else {
                setVisibility(R.id.top_bar, View.GONE);
            }
            // Met statuses count as complete: all nine connectors, five dots and five labels turn
            // red, the submit area appears and the top-right action becomes the support contact.
            if ("seller_met".equals(meet.getStatus()) || "met".equals(meet.getStatus())) {
                setVisibility(R.id.layout_submit, View.VISIBLE);
                setVisibility(R.id.top_bar_right_cancel_meet, View.VISIBLE);
                setText(R.id.top_bar_right_cancel_meet, "联系客服");
                setText(R.id.meet_status, "待评价");
                for (int id : point_line_id) {
                    setBackgroundResource(id, R.color.color_f85f48);
                }
                for (int id : point_id) {
                    setBackgroundResource(id, R.drawable.spot_order_red);
                }
                for (int id : point_text) {
                    setTextColor(id, Color.parseColor("#f85f48"));
                }

            } else if ("refunding".equals(meet.getStatus()) || "refunded".equals(meet.getStatus())) {
                // Refund statuses gray the entire track and hide the top-right action;
                // updateCancelView then overwrites the status text with the refund wording and the
                // amount.
                setVisibility(R.id.top_bar_right_cancel_meet, View.GONE);
                for (int id : point_line_id) {
                    setBackgroundResource(id, R.color.color_c3c3c3);
                }
                for (int id : point_id) {
                    setBackgroundResource(id, R.drawable.spot_order_gray);
                }
                for (int id : point_text) {
                    setTextColor(id, Color.parseColor("#999999"));
                }
                updateCancelView();
            } else if ("online".equals(meet.getTopic_type()) && "divergent".equals(meet.getStatus())) {
                setVisibility(R.id.top_bar_right_cancel_meet, View.VISIBLE);
                setText(R.id.top_bar_right_cancel_meet, "取消预约");
                setText(R.id.meet_status, "待上课");
                updateCancelView();
                // Partial progress: seven of nine connectors, four of five dots and four of five
                // labels turn red, leaving the last connector pair and the final dot uncolored.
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
                // Fallback for every other status: cancel details run first, the submit area is
                // hidden, and the same partial progress as the divergent online case is drawn.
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

            // The call button appears only when the tutor has a non-empty mobile number and the
            // topic is not online; the listener is attached again here along with the one set in
            // initView.
            if (meet.getTopic() != null && meet.getTopic().getTutor_info() != null && !TextUtils.isEmpty(meet.getTopic().getTutor_info().getMobile()) && !"online".equals(meet.getTopic_type())) {
                setVisibility(R.id.tutor_card_call, View.VISIBLE);
                setOnClickListener(R.id.tutor_card_call, this);
            } else {
                setVisibility(R.id.tutor_card_call, View.GONE);
            }
            setHeaderImage(R.id.tutor_avatar, ImageUrlUtils.getImageUrl(meet.getTopic().getTutor_info().getAvatar()), options);
            setText(R.id.topic_title, meet.getTopic().getTitle());
            setText(R.id.tutor_description, meet.getTopic().getTutor_info().getTitle());
            // Shown amount is price minus coupon denomination, e.g. a price of 299 with a 50
            // coupon shows ¥249; the refund amounts in updateCancelView use the same formula.
            setText(R.id.meet_reward, "订单金额:   ¥" + (meet.getPrice() - meet.getCoupon_denomination()));
            setText(R.id.tutor_name, meet.getTopic().getTutor_info().getRealname());
            setText(R.id.meet_id, "订单编号:  " + meet.getOrder_id());
            // Keeps only the first 11 characters of the creation timestamp string, so the format
            // of that string must put the date part first.
            setText(R.id.create_time, "发起时间:  " + meet.getDate_created().substring(0, 11));
            // Service topics with a fixed place and a non-empty fixture text show that place;
            // other non-voice, non-online topics show the time/place block, with its empty variant
            // when either location or meet time is null.
            if ("service".equals(meet.getTopic_type()) && meet.getTopic().is_fixture() && !TextUtils.isEmpty(meet.getTopic().getFixture())) {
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
            
            // The two note rows change meaning by topic type: service shows the owner's remark
            // only when it is non-empty, online shows the WeChat id plus an optional remark, and
            // every other type shows the question and the owner description.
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

        }
    }

    /**
     * Fills the cancellation block. It does nothing unless a cancel operator is recorded; then it
     * sets the refund text for refund statuses and renders a colored HTML explanation by cancel
     * status, with the wording depending on whether the seller started the request.
     */
    private void updateCancelView() {
        // Dereferences getMeet_cancel() without a null check, so the server is assumed to always
        // send a cancel object, possibly with an empty operator.
        if (!TextUtils.isEmpty(meet.getMeet_cancel().getCancel_operator())) {
            if ("refunding".equals(meet.getStatus())) {
                setVisibility(R.id.refund_price, View.VISIBLE);
                setText(R.id.meet_status, "退款中");
                setText(R.id.refund_price, "退款金额：¥" + (meet.getPrice() - meet.getCoupon_denomination()));
            } else if ("refunded".equals(meet.getStatus())) {
                setVisibility(R.id.refund_price, View.VISIBLE);
                setText(R.id.meet_status, "已退款");
                setText(R.id.refund_price, "退款金额：¥" + (meet.getPrice() - meet.getCoupon_denomination()));
            }
            // A refused request returns the order to its awaiting-meeting state: the refund line
            // and the confirm button are hidden and only the explanation text stays.
            if ("refused".equals(meet.getMeet_cancel().getStatus())) {
                setVisibility(R.id.refund_price, View.GONE);
                setText(R.id.meet_status, "待双方见面");
                setVisibility(R.id.btn_cancel_confirm, View.GONE);
                setVisibility(R.id.cancel_layout, View.VISIBLE);

                if ("seller".equals(meet.getMeet_cancel().getCancel_operator())) {
                    String cancei_duration_time = "<font color=\"#999999\">行家提出取消预约，原因是：<br/> </font><font color=\"#999999\">" + meet.getMeet_cancel().getCancel_reason() + "</font><font color=\"#f85f48\"> <br/>您拒绝了行家的取消请求 </font>";
                    ((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(cancei_duration_time));
                } else {
                    String cancei_duration_time = "<font color=\"#999999\">您提出取消预约，原因是：<br/> </font><font color=\"#999999\">" + meet.getMeet_cancel().getCancel_reason() + "</font><font color=\"#f85f48\"> <br/>行家拒绝了您的取消请求 </font>";
                    ((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(cancei_duration_time));
                }
            } else if ("agreed".equals(meet.getMeet_cancel().getStatus())) {
                setVisibility(R.id.btn_cancel_confirm, View.GONE);
                setVisibility(R.id.cancel_layout, View.VISIBLE);
                if ("seller".equals(meet.getMeet_cancel().getCancel_operator())) {
                    String cancei_duration_time = "<font color=\"#999999\">行家提出取消预约，原因是：<br/> </font><font color=\"#999999\">" + meet.getMeet_cancel().getCancel_reason() + "</font><font color=\"#f85f48\"> <br/>您同意取消 </font>";
                    ((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(cancei_duration_time));
                } else {
                    String cancei_duration_time = "<font color=\"#999999\">您提出取消预约，原因是：<br/> </font><font color=\"#999999\">" + meet.getMeet_cancel().getCancel_reason() + "</font><font color=\"#f85f48\"> <br/>行家同意取消 </font>";
                    ((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(cancei_duration_time));
                }
            } else if ("system_agreed".equals(meet.getMeet_cancel().getStatus())) {
                // System and admin agreed cancellations show the refund amount again, since the
                // request was resolved without the other party's action.
                setVisibility(R.id.refund_price, View.VISIBLE);
                setText(R.id.refund_price, "退款金额：¥" + (meet.getPrice() - meet.getCoupon_denomination()));
                setVisibility(R.id.btn_cancel_confirm, View.GONE);
                setVisibility(R.id.cancel_layout, View.VISIBLE);

                if ("seller".equals(meet.getMeet_cancel().getCancel_operator())) {
                    String cancei_duration_time = "<font color=\"#999999\">行家提出取消预约，原因是：<br/> </font><font color=\"#999999\">" + meet.getMeet_cancel().getCancel_reason() + "</font><font color=\"#f85f48\"> <br/>您超过24小时未响应，系统已默认取消 </font>";
                    ((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(cancei_duration_time));
                } else {
                    String cancei_duration_time = "<font color=\"#999999\">您提出取消预约，原因是：<br/> </font><font color=\"#999999\">" + meet.getMeet_cancel().getCancel_reason() + "</font><font color=\"#f85f48\"> <br/>行家超过24小时未响应，系统已默认取消  </font>";
                    ((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(cancei_duration_time));
                }
            } else if ("admin_agreed".equals(meet.getMeet_cancel().getStatus())) {
                setVisibility(R.id.refund_price, View.VISIBLE);
                setText(R.id.refund_price, "退款金额：¥" + (meet.getPrice() - meet.getCoupon_denomination()));
                setVisibility(R.id.btn_cancel_confirm, View.GONE);
                setVisibility(R.id.cancel_layout, View.VISIBLE);
                if ("seller".equals(meet.getMeet_cancel().getCancel_operator())) {
                    String cancei_duration_time = "<font color=\"#999999\">行家提出取消预约，原因是：<br/> </font><font color=\"#999999\">" + meet.getMeet_cancel().getCancel_reason() + "</font><font color=\"#f85f48\"> <br/>系统已取消 </font>";
                    ((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(cancei_duration_time));
                } else {
                    String cancei_duration_time = "<font color=\"#999999\">您提出取消预约，原因是：<br/> </font><font color=\"#999999\">" + meet.getMeet_cancel().getCancel_reason() + "</font><font color=\"#f85f48\"> <br/>系统已取消  </font>";
                    ((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(cancei_duration_time));
                }
            } else {
                // Remaining case, a request still waiting: a countdown is computed from the cancel
                // object's last-update time parsed by CommonUtils.
                Date date = CommonUtils.parseDate(meet.getMeet_cancel().getDate_updated());
                Date date_now = new Date();
                // Milliseconds left in a 72-hour window from that update, e.g. an update 10h15m
                // ago leaves 61h45m = 222,300,000 ms.
                long timeNumber = date.getTime() + 72 * 60 * 60 * 1000 - date_now.getTime();
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(timeNumber);
                // Hours come from integer division by 3,600,000 and minutes from the remainder
                // divided by 60,000; for 222,300,000 ms that is 61 hours and 2,700,000/60,000 = 45
                // minutes.
                String cancei_duration_time = "<font color=\"#999999\">您已经提出取消预约，原因是：<br/> </font><font color=\"#999999\">" + meet.getMeet_cancel().getCancel_reason() + "如果行家在</font><font color=\"#f85f48\">" + timeNumber / (1000 * 60 * 60) + "</font><font color=\"#999999\">小时</font><font color=\"#f85f48\">" + timeNumber % (1000 * 60 * 60) / (1000 * 60) + "</font><font color=\"#999999\">分内没有处理，<br/>系统将默认其同意取消。</font>";
                String cancei_duration_time_for_bull = "<font color=\"#999999\">行家提出取消预约，<br/>如果您在</font><font color=\"#f85f48\">" + timeNumber / (1000 * 60 * 60) + "</font><font color=\"#999999\">小时</font><font color=\"#f85f48\">" + timeNumber % (1000 * 60 * 60) / (1000 * 60) + "</font><font color=\"#999999\">分内没有处理，<br/>系统将默认您同意取消。</font>";
                String cancei_duration_time_for_student = "<font color=\"#999999\">学员提出取消约见,如果您在</font><font color=\"#f85f48\">" + timeNumber / (1000 * 60 * 60) + "</font><font color=\"#999999\">小时</font><font color=\"#f85f48\">" + timeNumber % (1000 * 60 * 60) / (1000 * 60) + "</font><font color=\"#999999\">分内没有处理,系统将默认您同意取消。</font>";
                // When this user, the "bull" role, made the request, only the waiting text is
                // shown; otherwise the other side asked, so a confirm button is shown and wired to
                // open the response dialog.
                if ("bull".equals(meet.getMeet_cancel().getCancel_operator())) {
                    setVisibility(R.id.btn_cancel_confirm, View.GONE);
                    setVisibility(R.id.cancel_layout, View.VISIBLE);
                    ((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(cancei_duration_time));
                } else {
                    setVisibility(R.id.btn_cancel_confirm, View.VISIBLE);
                    setOnClickListener(R.id.btn_cancel_confirm, this);
                    setVisibility(R.id.cancel_layout, View.VISIBLE);
                    ((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(cancei_duration_time_for_bull));
                }
            }
        }
    }

    /**
     * Automatically opens the cancel-response dialog once, when a cancel offer is pending and was
     * made by someone other than this user; the flag is cleared before showing so repeated
     * refreshes skip it.
     */
    final void showDoCancelDialog() {
        if (meet != null && "offer".equals(meet.getMeet_cancel().getStatus()) && !"bull".equals(meet.getMeet_cancel().getCancel_operator()) && showDoCancelDialog) {
            showDoCancelDialog = false;
            CommonUtils.createDialog(getActivity(), meet, "bull").show();
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch that reads meet, except the review button and the cancel-confirm button,
        // first checks it for null, since clicks can arrive before the fetch completes.
        switch (v.getId()) {
            case R.id.top_bar_lefticon:
                back();
                break;
            // Opens the same response dialog as showDoCancelDialog, but on demand and without the
            // one-shot flag; the button is only made visible and wired after meet has been loaded.
            case R.id.btn_cancel_confirm:
                CommonUtils.createDialog(getActivity(), meet, "bull").show();
                break;
            case R.id.submit_remark:
                // The keyboard is hidden before the click throttle check, so it closes even when
                // the click is rejected.
                KeyboardUtils.hideSoftInput(getActivity());
                if (ClickUtils.isAllowed()) {
                    // Hands the loaded meet and order id to the main activity as a
                    // GO_REVIEW_DETAIL message, so the activity opens the review screen, and then
                    // records an analytics event with the tutor's id and name.
                    if (isGetMeetInfo) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("meet", meet);
                        bundle.putString("orderId", orderId);
                        message.what = MessageCode.GO_REVIEW_DETAIL.getCode();
                        message.setData(bundle);
                        MessageCenter.getInstance().send(MessageTarget.MAIN_ACTIVITY, message);
                        HashMap<String, Object> param = new HashMap();
                        param.put("mID", meet.getTopic().getTutor_info().getUser_id());
                        param.put("to", orderId);
                        param.put("mName", meet.getTopic().getTutor_info().getRealname());
                        AnalyticsUtils.track(getActivity(), "学员在某次约见内点击点评", param);
                    } else {
                        Toast.makeText(getActivity(), "正在请求订单数据，请稍后", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.top_bar_right_cancel_meet:
                if (meet != null) {
                    // This action means two things: for confirmed online lessons it cancels the
                    // booking, unless an offer is already pending, in which case a toast is shown;
                    // for every other state it opens support, which matches the labels set in
                    // updateView.
                    if ("online".equals(meet.getTopic_type()) && "divergent".equals(meet.getStatus())) {
                        if ("offer".equals(meet.getMeet_cancel().getStatus())) {
                            showShortToast("已经提交取消，请等候处理");
                        } else {
                            cancelMeet(meet);
                        }
                    } else {
                        MessageCenter.getInstance().sendCode(MessageTarget.MAIN_ACTIVITY, MessageCode.GO_SUPPORT);
                    }
                } else {
                    showShortToast("正在请求数据，请稍后");
                }
                break;
            case R.id.tutor_card_layout:
                // Navigation runs even when meet is null, in which case Go_tutordetail shows a
                // network toast; the analytics event is sent only when meet exists.
                Go_tutordetail();
                if (meet != null) {
                    HashMap<String, Object> param = new HashMap();
                    param.put("ui", "我-我约的行家");
                    param.put("tag", "");
                    param.put("tName", meet.getTopic().getTitle());
                    param.put("mName", meet.getTopic().getTutor_info().getRealname());
                    param.put("tID", meet.getTopic().getId());
                    param.put("city", PreferenceStore.getInstance().getString("city"));
                    param.put("type", meet.getTopic().getType());
                    param.put("filtered", "");
                    AnalyticsUtils.track(getActivity(), "点某个话题到其详情", param);
                }
                break;
            case R.id.tutor_card_call:
                if (meet != null) {
                    // Passes the tutor's mobile number both as the shown number and as a tel: URI
                    // to the call dialog helper.
                    CommonUtils.showCallDialog(getActivity(), null, meet.getTopic().getTutor_info().getMobile(), "tel:" + meet.getTopic().getTutor_info().getMobile(), null);
                } else {
                    showShortToast("正在请求数据，请稍后");
                }
                break;
        }
    }

    /**
     * Asks the main activity to open the tutor detail through a GO_TUTOR_DETAIL message carrying
     * the topic's tutor id and fixed source labels, or shows a toast if the order has not loaded
     * yet.
     */
    private void Go_tutordetail() {
        if (meet != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("tutor_id", meet.getTopic().getTutor_id());
            bundle.putString("source", "我-我约的行家");
            bundle.putString("filtered", "");
            MessageCenter.getInstance().sendCodeWithData(MessageTarget.MAIN_ACTIVITY, MessageCode.GO_TUTOR_DETAIL, bundle);
        } else {
            Toast.makeText(getActivity(), "网络不给力，订单信息没有获取到哦～", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Exposes the last fetched order, or null before the first successful fetch.
     */
    public Meet getMeet() {
        return meet;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-start and page-end calls for the "review" page are paired across onResume and
        // onPause.
        MobclickAgent.onPageStart("review");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("review");
    }

    @Override
    public void onDestroy() {
        // Clears the handler's back-reference so any refresh message still queued finds a null
        // fragment and is ignored.
        if (handler != null) {
            ((FragmentHandler) handler).fragment = null;
        }
        super.onDestroy();
    }

    /**
     * Cancellation itself is done by the main activity: this packs the order id, the "bull" role,
     * tutor name and user id, topic type and a no-hint flag into a CANCEL_MEET message.
     */
    private void cancelMeet(Meet meet) {
        Bundle bundle = new Bundle();
        bundle.putString("role", "bull");
        bundle.putString("orderId", orderId);
        bundle.putString("tutor_name", meet.getTopic().getTutor_info().getRealname());
        bundle.putInt("tutor_id", meet.getTopic().getTutor_info().getUser_id());
        bundle.putString("type",meet.getTopic_type());
        bundle.putBoolean("isShowHint",false);
        // Takes a pooled Message via Message.obtain, while the review path builds a new Message
        // directly; both carry their data in a Bundle.
        Message message = Message.obtain();
        message.what = MessageCode.CANCEL_MEET.getCode();
        message.setData(bundle);
        MessageCenter.getInstance().send(MessageTarget.MAIN_ACTIVITY, message);
    }
}
