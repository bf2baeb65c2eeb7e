/*
 * Shows the tutor-side detail page for one order that is waiting for review. It fetches the order
 * by its id, then draws a five-step progress track, the status text, the other party's card and
 * any cancellation request. Each successful fetch replaces meet and redraws the page through
 * updateView, then may open the cancel-response dialog by itself. A fetch happens in initView, on
 * every onResume, and whenever MessageCenter delivers a refresh message to the registered
 * FragmentHandler. Clicks go through onClick to NetworkErrorHandler dialogs, a CANCEL_MEET
 * message, the clipboard or the owner's profile, and most of them depend on meet, which is null
 * until the first fetch succeeds.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.content.ClipboardManager;
import android.content.Context;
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

import com.b.a.b.DisplayImageOptions;
import com.b.a.b.c.RoundedBitmapDisplayer;
import com.veltadex.mentor.R;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.MeetApi;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.ui.fragment.common.PersonalInformationFragment;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.ImageUrlHelper;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.veltadex.mentor.util.TrackingUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;

/**
 * 待点评Fragment
 */

public class WaitReviewFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = WaitReviewFragment.class.getSimpleName();
    /**
     * Latest order fetched for orderId; null until the first successful fetch, and each success
     * replaces it whole.
     */
    Meet meet;

    /**
     * Nine segment views of the progress track around the five dots; the last two are the segments
     * drawn gray while the final step is still unreached.
     */
    private int[] point_line_id = {R.id.point1_left, R.id.point1_right, R.id.point2_left, R.id.point2_right,
            R.id.point3_left, R.id.point3_right, R.id.point4_left, R.id.point4_right,
            R.id.point5_left
    };
    /**
     * Five step dots, index-aligned with point_text; the last entry is the final step.
     */
    private int[] point_id = {R.id.data_point01, R.id.data_point02, R.id.data_point03, R.id.data_point04,
            R.id.data_point05};
    /**
     * Labels under the five dots; point4_text is renamed by topic type in updateView.
     */
    private int[] point_text = {R.id.point1_text, R.id.point2_text, R.id.point3_text, R.id.point4_text,
            R.id.point5_text};

    /**
     * Created in initHandler and registered for refresh messages; onDestroy detaches the fragment
     * from it.
     */
    private Handler handler;

    private DisplayImageOptions options;

    /**
     * Read from the arguments in onCreate and used as the key for every fetch; stays null when
     * there are no arguments or no "orderId" entry.
     */
    private String orderId;

    /**
     * Set true in onCreate and cleared the first time the cancel-response dialog opens, so that
     * dialog opens by itself at most once per fragment instance even though fetches repeat.
     */
    private boolean showDoCancelDialog;

    /**
     * Stores the id under "orderId", the key onCreate reads back.
     */
    public static WaitReviewFragment newInstance(String orderId) {
        WaitReviewFragment fragment = new WaitReviewFragment();
        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The bundle is used as given; it must hold the order id under "orderId" for fetches to target
     * an order.
     */
    public static WaitReviewFragment newInstance(Bundle bundle) {
        WaitReviewFragment fragment = new WaitReviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            orderId = args.getString("orderId");
        }
        showDoCancelDialog = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_lefticon:

                back();
                break;
            case R.id.btn_cancel_confirm:
                // Opens the dialog for answering a cancel request from the other side;
                // updateCancelView only shows and wires this button when a pending request was not
                // raised by "seller".
                NetworkErrorHandler.createCancelDialog(getActivity(), meet, "seller").show();
                break;
            case R.id.weixin_copy_btn:

                // Copies the text shown in user_question, which updateView fills with the owner's
                // WeChat id for online orders.
                copy(((TextView) findViewById(R.id.user_question)).getText().toString(), getActivity());

                break;
            case R.id.tutor_cancel_btn:

                // Three cases: a pending ("offer") request raised by this side only shows a toast
                // that it was already sent; a pending request from the other side opens the
                // response dialog; any other state starts a new cancellation through cancelMeet
                // with role "seller".
                if ("offer".equals(meet.getMeet_cancel().getStatus())) {
                    if ("seller".equals(meet.getMeet_cancel().getCancel_operator())) {
                        Toast.makeText(getActivity(), "您已经提交了申请～", Toast.LENGTH_SHORT).show();
                    } else {
                        NetworkErrorHandler.createCancelDialog(getActivity(), meet, "seller").show();
                    }
                } else {
                    cancelMeet(meet, "seller");
                }
                break;
            case R.id.top_bar_right_text_two:

                // Confirm-finish needs the tutor's id, the tutor's name and the topic type from
                // meet, so before the first fetch it only shows a wait toast.
                if (meet != null) {
                    NetworkErrorHandler.showConfirmFinishDialog(getActivity(), orderId, getActivity().getSupportFragmentManager(),
                            meet.getTopic().getTutor_info().getUser_id(), meet.getTopic().getTutor_info()
                                    .getRealname(), meet.getTopic_type());

                } else {
                    showShortToast("正在请求数据，请稍后");
                }

                break;
            case R.id.user_card_layout:

                goUserDetail();
                break;
            case R.id.user_card_call:

                // Dials the owner's mobile through a "tel:" URI; nothing happens before meet is
                // loaded.
                if (meet != null)
                    NetworkErrorHandler.showCallDialog(getActivity(), null, meet.getOwner().getMobile(), "tel:" + meet.getOwner().getMobile(), null);
                break;
            default:
                break;
        }
    }

    /**
     * Leaves the cancellation itself to the main activity. It packs the order id, tutor name and
     * id, topic type, role and isShowHint=true into a Bundle and posts it as a CANCEL_MEET message
     * through MessageCenter. A null meet sends nothing.
     */
    private void cancelMeet(Meet meet, String role) {

        if (meet != null) {
            Bundle b = new Bundle();
            b.putString("role", role);
            b.putString("orderId", meet.getOrder_id());
            b.putString("tutor_name", meet.getTopic().getTutor_info().getRealname());
            b.putInt("tutor_id", meet.getTopic().getTutor_info().getUser_id());
            b.putString("type", meet.getTopic_type());
            b.putBoolean("isShowHint", true);

            // Message.obtain takes a Message from Android's shared pool instead of allocating a
            // new one.
            Message msg = Message.obtain();
            msg.what = MessageCenter.MessageCode.CANCEL_MEET.getCode();
            msg.setData(b);

            MessageCenter.getInstance().sendMessage(MessageCenter.MessageTarget.MAIN_ACTIVITY, msg);
        }
    }

    /**
     * Opens the response dialog only when the request is pending ("offer"), was raised by someone
     * other than "seller", and the one-shot flag is still set. Clearing the flag before showing
     * keeps later fetches from opening it again.
     */
    final void showDoCancelDialog() {
        if (meet != null && "offer".equals(meet.getMeet_cancel().getStatus()) && (!"seller".equals(meet.getMeet_cancel
                ().getCancel_operator()) && showDoCancelDialog)) {
            showDoCancelDialog = false;
            NetworkErrorHandler.createCancelDialog(getActivity(), meet, "seller").show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches again each time the page comes back to the foreground, so status changes made
        // elsewhere show up.
        retrieveMeet();
        // Page timing starts here and ends in onPause under the same "waitreview" name, so the two
        // calls must stay paired.
        MobclickAgent.onPageStart("waitreview");
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("waitreview");
    }

    @Override
    public void onDestroy() {
        // Clearing the back-reference turns any refresh message delivered after destruction into a
        // no-op. The cast holds because initHandler is the only place handler is assigned.
        if (handler != null) {
            ((FragmentHandler) handler).fragment = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_tutor_wait_remark;
    }

    private void initHandler() {
        handler = new FragmentHandler(this);

        MessageCenter.getInstance().registerHandler(MessageCenter.MessageTarget.FRAGMENT_TUTOR_REVIEW_REFRESH, handler);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Keeps the status block hidden until updateView has data to fill it.
        setVisibility(R.id.status_layout, View.GONE);
        retrieveMeet();
        initHandler();

        //初始化图片显示
        int imageMaskSize = getActivity().getResources().getDimensionPixelSize(R.dimen.user_card_avatar_image_width);
        // The rounded displayer gets half the avatar width as its radius; for example, a width of
        // 80 px gives a radius of 40.
        options = new DisplayImageOptions.Builder()
                .c(R.color.transparent)  //设置图片在下载期间显示的图片
                .a(R.color.transparent) //设置图片Uri为空或是错误的时候显示的图片
                .a((Drawable) null)  //设置图片加载/解码过程中错误时候显示的图片
                .c(true) //设置下载的图片是否缓存在内存中
                .b(true)//设置下载的图片是否缓存在SD卡中
                .a(new RoundedBitmapDisplayer(imageMaskSize / 2)) //设置成图圆角片
                .a();

        // Card and call clicks are wired once here; the top-bar, cancel, copy and respond buttons
        // are wired only in the states that show them.
        setOnClickListener(R.id.user_card_layout, this);
        setOnClickListener(R.id.user_card_call, this);
    }

    private void retrieveMeet() {
        // Only a success listener is passed, so this fragment reacts only to a successful fetch.
        MeetApi.getInstance().getMeet(orderId, new ApiCallbacks.SuccessListener<Meet>() {
            @Override
            public void onRequestSuccess(Meet meet1) {

                // The field is set first because updateView and showDoCancelDialog read meet, not
                // the callback parameter.
                meet = meet1;
                updateView();

                // 主动取消弹出确认框
                showDoCancelDialog();
            }
        }, null, null);
    }

    /**
     * Redraws the whole page from meet and leaves it untouched when meet is null. Order of work:
     * top bar and step-four label by topic type, then progress track and status, then owner card,
     * order facts, place/time block, call button and message blocks.
     */
    final void updateView() {
        if (meet != null) {

            // Only online orders show the top bar, which carries the back icon and the
            // confirm-finish action.
            if ("online".equals(meet.getTopic_type())) {
                setVisibility(R.id.top_bar, View.VISIBLE);
                setText(R.id.top_bar_right_text_two, "确认完成");
                setText(R.id.top_bar_text, "订单详情");
                setOnClickListener(R.id.top_bar_right_text_two, this);
                setOnClickListener(R.id.top_bar_lefticon, this);
            } else {
                setVisibility(R.id.top_bar, View.GONE);
            }
            // Step four is named by how the meeting happens: a voice call, an online class, or in
            // person for every other type.
            if ("voice".equals(meet.getTopic_type())) {
                setText(R.id.point4_text, "通话");
            } else if ("online".equals(meet.getTopic_type())) {
                setText(R.id.point4_text, "上课");
                setVisibility(R.id.tutor_confirm_layout, View.GONE);
            } else {
                setText(R.id.point4_text, "见面");
            }

            setVisibility(R.id.status_layout, View.VISIBLE);

            // "seller_met" or "met" means the meeting step is done. Every segment, dot and label
            // turns red, the action buttons go away, and the status says the other side has not
            // reviewed yet.
            if ("seller_met".equals(meet.getStatus()) || "met".equals(meet.getStatus())) {

                setVisibility(R.id.top_bar_right_text_two, View.GONE);
                setVisibility(R.id.tutor_cancel_btn, View.GONE);
                setVisibility(R.id.weixin_copy_btn, View.GONE);
                for (int aPoint_line_id : point_line_id) {
                    setBackgroundResource(aPoint_line_id, R.color.color_f85f48);
                }
                for (int aPoint_id : point_id) {
                    setBackgroundResource(aPoint_id, R.drawable.spot_order_red);
                }
                for (int aPoint_text : point_text) {
                    setTextColor(aPoint_text, Color.parseColor("#f85f48"));
                }
                setText(R.id.meet_status, "对方尚未评价");
            } else {

                // 待双方见面
                for (int i = 0; i < point_line_id.length - 2; i++) {

                    setBackgroundResource(point_line_id[i], R.color.color_f85f48);

                }
                for (int i = 0; i < point_id.length - 1; i++) {

                    setBackgroundResource(point_id[i], R.drawable.spot_order_red);
                }
                for (int i = 0; i < point_text.length - 1; i++) {

                    setTextColor(point_text[i], Color.parseColor("#f85f48"));

                }

                // 订单已经退款和退款中，显示为已取消
                if ("refunded".equals(meet.getStatus()) || "refunding".equals(meet.getStatus())) {
                    setText(R.id.meet_status, "已取消");
                    setVisibility(R.id.top_bar_right_text_two, View.GONE);
                    setVisibility(R.id.tutor_cancel_btn, View.GONE);
                    setVisibility(R.id.weixin_copy_btn, View.GONE);
                } else {
                    // Only an online order in status "divergent" shows the confirm-finish and copy
                    // buttons, with a waiting-for-class status.
                    if ("online".equals(meet.getTopic_type()) && "divergent".equals(meet.getStatus())) {
                        setVisibility(R.id.top_bar_right_text_two, View.VISIBLE);
                        setText(R.id.meet_status, "待上课");
                        setVisibility(R.id.weixin_copy_btn, View.VISIBLE);
                    } else {
                        setText(R.id.meet_status, "待双方见面");

                    }

                }
                setTextColor(point_text[point_text.length - 1], Color.parseColor("#999999"));
                setBackgroundResource(point_id[point_id.length - 1], R.drawable.spot_order_gray);
                setBackgroundColor(point_line_id[point_line_id.length - 1], Color.parseColor("#c3c3c3"));
                setBackgroundColor(point_line_id[point_line_id.length - 2], Color.parseColor("#c3c3c3"));

                // The cancel button is offered for every status in this branch except the two
                // refund states.
                if (!"refunded".equals(meet.getStatus()) && !"refunding".equals(meet.getStatus())) {
                    setVisibility(R.id.tutor_cancel_btn, View.VISIBLE);
                    setOnClickListener(R.id.tutor_cancel_btn, this);
                }
                // Runs after the defaults above, so a system- or admin-approved cancel can
                // overwrite meet_status with its refund text.
                updateCancelView();
            }

            setHeaderImage(R.id.user_avatar, ImageUrlHelper.getImageUrl(meet.getOwner().getAvatar()), options);
            TrackingUtil.track(this, meet.getTopic_type(), "seller", meet.getTopic().getTitle());

            setText(R.id.meet_reward, "订单金额:   ¥" + meet.getPrice());
            setText(R.id.user_name, meet.getOwner().getNickname());
            setText(R.id.meet_id, "订单编号:  " + meet.getOrder_id());
            // Takes the first 11 characters of date_created, so that string must be at least 11
            // long or substring throws.
            setText(R.id.create_time, "发起时间:  " + meet.getDate_created().substring(0, 11));
            // A service with a fixed place shows that place. Any other type except voice and
            // online, including a service without one, shows the time-and-place block, or a
            // placeholder when either value is missing.
            if ("service".equals(meet.getTopic_type()) && meet.getTopic().is_fixture() && !TextUtils.isEmpty
                    (meet.getTopic().getFixture())) {

                setVisibility(R.id.service_place_layout, View.VISIBLE);
                setText(R.id.service_place, meet.getTopic().getFixture());

            } else if (!"voice".equals(meet.getTopic_type()) && !"online".equals(meet.getTopic_type())) {

                setVisibility(R.id.time_place_layout, View.VISIBLE);
                if (meet.getLocation() != null && meet.getMeet_time() != null) {
                    setVisibility(R.id.have_time_place, View.VISIBLE);
                    setText(R.id.time, meet.getMeet_time());
                    setText(R.id.place, meet.getLocation());
                } else {

                    setVisibility(R.id.no_time_place, View.VISIBLE);
                }

            }


            // The call button is hidden when there is no owner or no mobile number, and always for
            // online orders.
            if (meet == null || meet.getOwner() == null || TextUtils.isEmpty(meet.getOwner().getMobile()) || "online".equals
                    (meet.getTopic_type())) {
                setVisibility(R.id.user_card_call, View.GONE);
            } else {

                setVisibility(R.id.user_card_call, View.VISIBLE);
            }

            // The message area varies by type. Service shows the owner's remark only when it is
            // non-empty. Online shows the WeChat id with a copy button, plus the remark block only
            // when a remark exists. Other types show the question and the description.
            if ("service".equals(meet.getTopic_type())) {

                if (!TextUtils.isEmpty(meet.getOwner_remark())) {

                    setVisibility(R.id.user_question_layout, View.VISIBLE);
                    setText(R.id.user_question_text, "捎句话");
                    setText(R.id.user_question, meet.getOwner_remark());
                }
            } else if ("online".equals(meet.getTopic_type())) {
                setVisibility(R.id.user_question_layout, View.VISIBLE);
                setText(R.id.user_question_text, "TA的微信号");
                setOnClickListener(R.id.weixin_copy_btn, this);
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
     * Does anything only when a cancel operator is set, meaning a request exists. The statuses
     * "refused", "agreed", "system_agreed" and "admin_agreed" hide the respond button and show an
     * HTML note with the reason, worded by whether "seller" or the other side raised it. Any other
     * status is treated as pending and shows a countdown.
     */
    private void updateCancelView() {
        if (!TextUtils.isEmpty(meet.getMeet_cancel().getCancel_operator())) {
            String cancel_msg;
            if ("refused".equals(meet.getMeet_cancel().getStatus())) {
                setVisibility(R.id.btn_cancel_confirm, View.GONE);
                setVisibility(R.id.cancel_layout, View.VISIBLE);
                if ("seller".equals(meet.getMeet_cancel().getCancel_operator())) {

                    cancel_msg = "<font color=\"#999999\">您提出取消预约，原因是：<br/> </font><font color=\"#999999\">" +
                            meet.getMeet_cancel().getCancel_reason() + "</font><font " +
                            "color=\"#f85f48\"> <br/>对方拒绝了您的取消请求 </font>";
                    ((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(cancel_msg));
                } else {

                    cancel_msg = "<font color=\"#999999\">对方提出取消预约，原因是：<br/> </font><font color=\"#999999\">" +
                            meet.getMeet_cancel().getCancel_reason() + "</font><font " +
                            "color=\"#f85f48\"> <br/>您拒绝了对方取消请求 </font>";
                    ((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(cancel_msg));
                }
            } else if ("agreed".equals(meet.getMeet_cancel().getStatus())) {

                setVisibility(R.id.btn_cancel_confirm, View.GONE);
                setVisibility(R.id.cancel_layout, View.VISIBLE);
                if ("seller".equals(meet.getMeet_cancel().getCancel_operator())) {

                    cancel_msg = "<font color=\"#999999\">您提出取消预约，原因是：<br/> </font><font color=\"#999999\">" +
                            meet.getMeet_cancel().getCancel_reason() + "</font><font " +
                            "color=\"#f85f48\"> <br/>对方同意取消 </font>";
                    ((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(cancel_msg));
                } else {

                    cancel_msg = "<font color=\"#999999\">对方提出取消预约，原因是：<br/> </font><font color=\"#999999\">" +
                            meet.getMeet_cancel().getCancel_reason() + "</font><font " +
                            "color=\"#f85f48\"> <br/>您同意取消 </font>";
                    ((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(cancel_msg));
                }
            } else if ("system_agreed".equals(meet.getMeet_cancel().getStatus())) {

                setVisibility(R.id.refund_price, View.VISIBLE);
                setText(R.id.meet_status, "退款中");
                // The refund is the price minus the coupon; for example, a price of 100 with a
                // coupon of 20 shows ¥80.
                setText(R.id.refund_price, "退款金额：¥" + (meet.getPrice() - meet.getCoupon_denomination()));

                setVisibility(R.id.btn_cancel_confirm, View.GONE);
                setVisibility(R.id.cancel_layout, View.VISIBLE);
                // 超出24小时未处理，系统自动取消
                if ("seller".equals(meet.getMeet_cancel().getCancel_operator())) {

                    cancel_msg = "<font color=\"#999999\">您提出取消预约，原因是：<br/> </font><font color=\"#999999\">" +
                            meet.getMeet_cancel().getCancel_reason() + "</font><font " +
                            "color=\"#f85f48\"> <br/>对方超过24小时未响应，系统已默认取消 </font>";
                    ((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(cancel_msg));
                } else {

                    cancel_msg = "<font color=\"#999999\">对方提出取消预约，原因是：<br/> </font><font color=\"#999999\">" +
                            meet.getMeet_cancel().getCancel_reason() + "</font><font " +
                            "color=\"#f85f48\"> <br/>您超过24小时未响应，系统已默认取消  </font>";
                    ((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(cancel_msg));
                }
            } else if ("admin_agreed".equals(meet.getMeet_cancel().getStatus())) {

                setVisibility(R.id.refund_price, View.VISIBLE);
                setText(R.id.meet_status, "退款中");
                setText(R.id.refund_price, "退款金额：¥" + (meet.getPrice() - meet.getCoupon_denomination()));
                setVisibility(R.id.btn_cancel_confirm, View.GONE);
                setVisibility(R.id.cancel_layout, View.VISIBLE);
                if ("seller".equals(meet.getMeet_cancel().getCancel_operator())) {

                    cancel_msg = "<font color=\"#999999\">您提出取消预约，原因是：<br/> </font><font color=\"#999999\">" +
                            meet.getMeet_cancel().getCancel_reason() + "</font><font " +
                            "color=\"#f85f48\"> <br/>系统已取消 </font>";
                    ((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(cancel_msg));
                } else {

                    cancel_msg = "<font color=\"#999999\">对方提出取消预约，原因是：<br/> </font><font color=\"#999999\">" +
                            meet.getMeet_cancel().getCancel_reason() + "</font><font " +
                            "color=\"#f85f48\"> <br/>系统已取消  </font>";
                    ((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(cancel_msg));
                }
            } else {

                Date updateTime = NetworkErrorHandler.parseDate(meet.getMeet_cancel().getDate_updated());
                Date now = new Date();
                // Milliseconds left until 72 hours after the request was last updated. For
                // example, 9,000,000 ms prints 2 hours (9,000,000 / 3,600,000) and 30 minutes (the
                // remaining 1,800,000 / 60,000).
                long limit = updateTime.getTime() + 72 * 3600 * 1000 - now.getTime();
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(limit);
                String seller_remind = "<font color=\"#999999\">您已提交取消申请，如果超过</font><font color=\"#f85f48\">"
                        + limit / (3600 * 1000) + "</font><font color=\"#999999\">小时</font><font color=\"#f85f48\">"
                        + limit % (3600 * 1000) / (60 * 1000) + "</font><font color=\"#999999\">分对方未反馈，系统将自动取消约见。</font>";
                String buy_remind = "<font color=\"#999999\">行家提出取消约见，如果您在</font><font " +
                        "color=\"#f85f48\">" + limit / (3600 * 1000) + "</font><font color=\"#999999\">小时</font>" +
                        "<font color=\"#f85f48\">" + limit % (3600 * 1000) / (60 * 1000) + "</font><font color="
                        + "\"#999999\">分内没有处理，系统将默认您同意取消。</font>";
                String buy_hint = "<font color=\"#999999\">对方提出取消约见，<br/>如果您在</font><font color=\""
                        + "#f85f48\">" + limit / (3600 * 1000) + "</font><font color=\"#999999\">小时</font>"
                        + "<font color=\"#f85f48\">" + limit % (3600 * 1000) / (60 * 1000)
                        + "</font><font color=\"#999999\">分内没有处理，<br/>系统将默认您同意取消。</font>";

                // A request from this side shows only the countdown. One from the other side also
                // shows the respond button, wired to onClick.
                if ("seller".equals(meet.getMeet_cancel().getCancel_operator())) {

                    setVisibility(R.id.btn_cancel_confirm, View.GONE);
                    setVisibility(R.id.cancel_layout, View.VISIBLE);

                    ((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(seller_remind));
                } else {
                    setVisibility(R.id.btn_cancel_confirm, View.VISIBLE);
                    setOnClickListener(R.id.btn_cancel_confirm, this);
                    setVisibility(R.id.cancel_layout, View.VISIBLE);

                    ((TextView) findViewById(R.id.cancel_text)).setText(Html.fromHtml(buy_hint));
                }
            }
        }
    }

    /**
     * Logs the click and opens the owner's profile; before the first fetch it only shows a toast
     * that the order was not loaded.
     */
    private void goUserDetail() {

        if (meet != null) {

            EventTracker.onEvent(getActivity(), "order_click_student");
            PersonalInformationFragment.newInstance(meet.getOwner(), meet.getOwner().getId()).show();
        } else {

            Toast.makeText(getActivity(), "网络不给力，订单信息没有获取到哦～", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Returns null until the first fetch succeeds.
     */
    public Meet getMeet() {
        return meet;
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Trims surrounding whitespace before copying; content must not be null.
        cmb.setText(content.trim());
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
    }


    /**
     * Static, so it holds no hidden reference to the fragment; its one explicit reference is
     * nulled in onDestroy.
     */
    private static class FragmentHandler extends Handler {
        private WaitReviewFragment fragment;

        public FragmentHandler(WaitReviewFragment fragment) {
            this.fragment = fragment;

        }

        @Override
        public void handleMessage(Message msg) {
            if (fragment == null) {
                return;
            }
            // Only FRAGMENT_TUTOR_REVIEW_REFRESH starts a new fetch; other codes are ignored.
            switch (MessageCenter.MessageCode.fromCode(msg.what)) {
                case FRAGMENT_TUTOR_REVIEW_REFRESH:

                    fragment.retrieveMeet();

                    break;
                default:
                    break;
            }
        }
    }
}
