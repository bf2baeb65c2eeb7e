/*
 * Shows one booked order from the learner's side, loading it by order id and redrawing the screen
 * from the returned Meet. Each resume normally fetches the order again through refreshPage. Its
 * reply stores the Meet and its free time id, then calls updateView, which maps topic type and
 * status onto texts, colours and visible sections. Clicks pass a click guard and then track an
 * event, call the remind endpoint, or post a Message to the main activity through MessageCenter to
 * open editing, cancelling or the tutor's detail page. When the fragment is destroyed it asks the
 * order list and the personal centre to refresh.
 */
package com.veltadex.mentor.ui.fragment.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.veltadex.mentor.R;
import com.veltadex.mentor.data.user.UserInfo2;
import com.veltadex.mentor.common.OnBackPressedListener;
import com.veltadex.mentor.common.HttpSubscriber;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.message.MessageCenter.MessageCode;
import com.veltadex.mentor.core.message.MessageCenter.MessageTarget;
import com.veltadex.mentor.api.ApiManager;
import com.veltadex.mentor.api.service.MeetService;
import com.veltadex.mentor.api.data.Coupon;
import com.veltadex.mentor.network.model.HttpError;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.api.ApiCallbacks.SuccessListener;
import com.veltadex.mentor.api.MeetApi;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.ImageUrlHelper;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.veltadex.mentor.util.TrackingUtil;
import com.umeng.analytics.MobclickAgent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import retrofit2.Response;

import java.util.HashMap;

public class UserDataInfoFragment extends BaseFragment implements View.OnClickListener, OnBackPressedListener {

    private static final String TAG = UserDataInfoFragment.class.getSimpleName();

    /**
     * Limits the incomplete-profile check in updateView to the first call per fragment instance;
     * onCreate resets it to false.
     */
    private boolean haveShownCompletePersonalInfoDialog;
    /**
     * Order id read from the arguments; it is used for fetching, reminding, editing and cancelling
     * the order.
     */
    private String order_id;
    /**
     * Decides how many back stack entries onBackPressed pops.
     */
    private boolean isFromOrderTopicPage;

    /**
     * Last order fetched. It stays null until the first reply arrives, which is why the click
     * handlers check it before use.
     */
    Meet meet;

    private DisplayImageOptions options;
    /**
     * Set by updateView when the order is shown as refused or canceled. onResume then skips one
     * refresh and clears it. For example, a canceled view, then pause, then resume shows the
     * cached screen without fetching, and the resume after that fetches again.
     */
    private boolean isCancelMeet = false;
    /**
     * The progress line, dot and label ids below are painted red together by updateView while the
     * status is waiting, launch or confirm.
     */
    private int[] point_line_id = {R.id.point1_left, R.id.point1_right, R.id.point2_left};
    private int[] point_id = {R.id.data_point01, R.id.data_point02};
    private int[] point_text = {R.id.point1_text, R.id.point2_text};
    /**
     * Copied from the order on every reply. updateView reads 0 as no free time section, -1 as the
     * free-time-false block, and any other value as a real time and place taken from the order.
     */
    int free_time_id = 0;

    /**
     * Stores the order id and origin flag in the fragment arguments, which Android keeps across
     * recreation; onCreate reads them back.
     */
    public static UserDataInfoFragment newInstance(String orderId, boolean isFromOrderTopicPage) {
        UserDataInfoFragment fragment = new UserDataInfoFragment();
        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        args.putBoolean("isFromOrderTopicPage", isFromOrderTopicPage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, order_id stays null and isFromOrderTopicPage stays false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            order_id = bundle.getString("orderId");
            isFromOrderTopicPage = bundle.getBoolean("isFromOrderTopicPage");
        }
        haveShownCompletePersonalInfoDialog = false;
    }

    /**
     * Redraws every section from meet and returns early before the first reply has arrived. The
     * nested getters below assume the order carries a topic with tutor info.
     */
    final void updateView() {
        if (meet == null) {
            return;
        }

        // Picks the wording of the fourth progress step by topic type. Online orders also hide the
        // tutor confirm block, and any other type, including null, gets the meeting wording.
        if ("voice".equals(meet.getTopic_type())) {
            setText(R.id.point4_text, "通话");
        } else if ("online".equals(meet.getTopic_type())) {
            setText(R.id.point4_text, "上课");
            setVisibility(R.id.tutor_confirm_layout, View.GONE);
        } else {
            setText(R.id.point4_text, "见面");
        }
        setVisibility(R.id.status_layout, View.VISIBLE);
        // send event
        TrackingUtil.track(this, meet.getTopic_type(), "bull", null);
        String status = meet.getStatus();
        setHeaderImage(R.id.tutor_avatar, ImageUrlHelper.getImageUrl(meet.getTopic().getTutor_info().getAvatar()), options);
        setText(R.id.topic_title, meet.getTopic().getTitle());
        setText(R.id.tutor_description, meet.getTopic().getTutor_info().getTitle());
        setText(R.id.topic_reward, "¥" + meet.getPrice());

        setText(R.id.tutor_name, meet.getTopic().getTutor_info().getRealname());
        setText(R.id.meet_id, "订单编号: " + meet.getOrder_id());
        // Keeps the first 11 characters of the creation time, so that string must be at least that
        // long or substring throws StringIndexOutOfBoundsException.
        setText(R.id.create_time, "发起时间: " + meet.getDate_created().substring(0, 11));
        setText(R.id.top_bar_right_cancel_meet, "取消预约");
        // Grey while waiting matches the click handler, which refuses to remind in that state;
        // every other status gets the red colour.
        if ("waiting".equals(status)) {
            setTextColor(R.id.remind_tutor_response, getResources().getColor(R.color.color_7d7d7d));
        } else {
            setTextColor(R.id.remind_tutor_response, getResources().getColor(R.color.color_f85f48));
        }

        // Service orders label the question row as a short message and show the owner's remark;
        // all other types show both the question and the description rows.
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

        // Three cases driven by free_time_id: 0 hides both blocks, -1 shows only the no-free-time
        // block, and anything else shows the time and place from the order's free time.
        if (free_time_id == 0) {
            findViewById(R.id.free_time_false).setVisibility(View.GONE);
            findViewById(R.id.meet_time_place).setVisibility(View.GONE);
        } else if (free_time_id == -1) {
            findViewById(R.id.free_time_false).setVisibility(View.VISIBLE);
            findViewById(R.id.meet_time_place).setVisibility(View.GONE);
        } else {
            findViewById(R.id.free_time_false).setVisibility(View.GONE);
            findViewById(R.id.meet_time_place).setVisibility(View.VISIBLE);
            setText(R.id.free_place, meet.getFree_time().getPlace());
            setText(R.id.free_time, meet.getFree_time().getBeautify_time());
        }

        // Active states paint the whole progress bar red, offer cancelling and show the remind
        // button. Other states keep whatever colours the layout already has.
        if ("waiting".equals(status) || "launch".equals(status) || "confirm".equals(status)) {
            for (int aPoint_line_id : point_line_id) {
                setBackgroundResource(aPoint_line_id, R.color.color_f85f48);
            }
            for (int aPoint_id : point_id) {
                setBackgroundResource(aPoint_id, R.drawable.spot_order_red);
            }
            for (int aPoint_text : point_text) {
                setTextColor(aPoint_text, Color.parseColor("#f85f48"));
            }
            setVisibility(R.id.top_bar_right_cancel_meet, View.VISIBLE);
            setText(R.id.meet_status, "待行家确认");
            setText(R.id.meet_status_text, "行家已收到您的约见申请，感谢您的耐心等待");
            setVisibility(R.id.remind_tutor_response, View.VISIBLE);
        } else if ("refused".equals(status)) { // 行家已拒绝
            setVisibility(R.id.write_my_description, View.GONE);
            setVisibility(R.id.write_my_question, View.GONE);
            isCancelMeet = true;
            setText(R.id.meet_status, "已取消");
            setText(R.id.meet_status_text, meet.getMeet_cancel().getCancel_reason());
            setVisibility(R.id.write_my_description, View.GONE);
            setVisibility(R.id.write_my_question, View.GONE);
            setVisibility(R.id.remind_tutor_response, View.GONE);
            if ("online".equals(meet.getTopic_type())){
                setVisibility(R.id.user_question_layout, View.VISIBLE);
                setText(R.id.user_question_text, "微信号");
                setText(R.id.user_question, meet.getOwner_weixin());
                setVisibility(R.id.user_description_layout, View.VISIBLE);
                setText(R.id.user_description_text, "捎句话");
                setText(R.id.user_description, meet.getOwner_remark());
            }
        } else if ("canceled".equals(status)) { // 已取消
            setVisibility(R.id.write_my_description, View.GONE);
            setVisibility(R.id.write_my_question, View.GONE);
            isCancelMeet = true;
            setText(R.id.meet_status, "已取消");
            // The pay_timeout reason code is replaced by readable text about non-payment within 24
            // hours; any other reason is shown as received.
            if ("pay_timeout".equals(meet.getMeet_cancel().getCancel_reason())) {
                setText(R.id.meet_status_text, "学员超过24小时未付款，订单取消");
            } else {
                setText(R.id.meet_status_text, meet.getMeet_cancel().getCancel_reason());
            }
            setVisibility(R.id.write_my_description, View.GONE);
            setVisibility(R.id.write_my_question, View.GONE);
            setVisibility(R.id.remind_tutor_response, View.GONE);
            if ("online".equals(meet.getTopic_type())) {
                setVisibility(R.id.user_question_layout, View.VISIBLE);
                setText(R.id.user_question_text, "微信号");
                setText(R.id.user_question, meet.getOwner_weixin());
                // Only canceled online orders hide the remark row when the remark is empty.
                if (TextUtils.isEmpty(meet.getOwner_remark())) {
                    setVisibility(R.id.user_description_layout, View.GONE);
                } else {
                    setVisibility(R.id.user_description_layout, View.VISIBLE);
                }
                setText(R.id.user_description_text, "捎句话");
                setText(R.id.user_description, meet.getOwner_remark());
            }
        }
        // The flag is set before the status test, so only the first updateView can show the
        // dialog. For example, a first reply in confirm followed later by waiting never shows it.
        if (!haveShownCompletePersonalInfoDialog) {
            haveShownCompletePersonalInfoDialog = true;
            if ("waiting".equals(status) || "launch".equals(status)) {
                UserInfo2 userInfo = meet.getOwner();
                // The dialog appears if any profile field is missing: empty nickname, real name,
                // phone or introduction, gender 0, or a null birthday.
                if (TextUtils.isEmpty(userInfo.getNickname()) ||
                        TextUtils.isEmpty(userInfo.getRealname()) ||
                        userInfo.getGender() == 0 || userInfo.getBirthday() == null ||
                        TextUtils.isEmpty(userInfo.getPhone()) ||
                        TextUtils.isEmpty(userInfo.getIntroduction())) {
                    NetworkErrorHandler.showCompleteInfoDialog(getActivity());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks that ClickGuard rejects are dropped without any action.
        if (ClickGuard.canClick()) {
            switch (view.getId()) {
                case R.id.top_bar_lefticon: { // 返回键
                    onBackPressed();
                    break;
                }
                // Records which topic was opened and from where, then moves to the tutor page;
                // nothing happens before the order has loaded.
                case R.id.tutor_card: {
                    if (meet != null) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("ui", "我-我约的行家");
                        map.put("tag", "");
                        map.put("tName", meet.getTopic().getTitle());
                        map.put("mName", meet.getTopic().getTutor_info().getRealname());
                        map.put("tID", meet.getTopic().getId());
                        map.put("city", PreferenceStore.getInstance().getString("city"));
                        map.put("type", meet.getTopic().getType());
                        map.put("filtered", "");
                        EventTracker2.onEventWithParams(getActivity(), "点某个话题到其详情", map);
                        Go_tutordetail();
                    }
                    break;
                }
                case R.id.remind_tutor_response: { // 提醒行家回复
                    if (meet != null) {
                        // While waiting, reminding is refused with a toast saying the platform
                        // must approve first, and the button turns grey. Any other status calls
                        // the remind endpoint.
                        if ("waiting".equals(meet.getStatus())) {
                            Toast.makeText(getActivity(), "在行平台审核通过后才能提醒行家～", Toast.LENGTH_SHORT).show();
                            setTextColor(R.id.remind_tutor_response, getResources().getColor(R.color.color_7d7d7d));
                        } else {
                            RemindTutor();
                        }
                    }
                    break;
                }
                // Asks the main activity to open order editing. General and voice orders send
                // field type question with the current question. Service orders send only the
                // remark as content, with no field type. Other types send just the order id and
                // topic type.
                case R.id.write_my_question: { // 编辑请教问题
                    if (meet == null) return;
                    Message msg = Message.obtain();
                    msg.what = MessageCode.MODIFY_MEET.getCode();
                    Bundle data = new Bundle();
                    data.putString("order_id", order_id);
                    data.putString("topic_type", meet.getTopic_type());
                    if ("general".equals(meet.getTopic_type()) ||
                            "voice".equals(meet.getTopic_type())) {
                        data.putString("field_type", "question");
                        data.putString("field_content", meet.getQuestion());
                    } else if ("service".equals(meet.getTopic_type())) {
                        data.putString("field_content", meet.getOwner_remark());
                    }
                    EventTracker2.onEvent(getContext(), "某次约见中再次编辑请教问题");
                    msg.setData(data);
                    MessageCenter.getInstance().sendMessage(MessageTarget.MAIN_ACTIVITY, msg);
                    break;
                }
                // Only general and voice orders get field type introduction with the current
                // description; other types send the order id and topic type alone.
                case R.id.write_my_description: { // 写个人简介
                    if (meet == null) return;
                    Message msg = Message.obtain();
                    msg.what = MessageCode.MODIFY_MEET.getCode();
                    Bundle data = new Bundle();
                    data.putString("order_id", order_id);
                    data.putString("topic_type", meet.getTopic_type());
                    if ("general".equals(meet.getTopic_type()) ||
                            "voice".equals(meet.getTopic_type())) {
                        data.putString("field_type", "introduction");
                        data.putString("field_content", meet.getOwner_description());
                    }
                    msg.setData(data);
                    EventTracker2.onEvent(getContext(), "某次约见中再次编辑个人简介");
                    MessageCenter.getInstance().sendMessage(MessageTarget.MAIN_ACTIVITY, msg);
                    break;
                }
                // Cancelling is allowed in waiting, launch, confirm and arranging, after tracking
                // the tutor and order. Any other status shows a cannot-cancel dialog instead.
                case R.id.top_bar_right_cancel_meet: { // 取消预约
                    if (meet != null) {
                        String status = meet.getStatus();
                        if ("waiting".equals(status)
                                || "launch".equals(status)
                                || "confirm".equals(status)
                                || "arranging".equals(status)) {
                            HashMap<String, Object> map1 = new HashMap<>();
                            map1.put("mID", meet.getTopic().getTutor_info().getUser_id());
                            map1.put("to", order_id);
                            map1.put("mName", meet.getTopic().getTutor_info().getRealname());
                            EventTracker2.onEventWithParams(getActivity(), "学员在某次约见内点取消约见", map1);
                            cancelMeet();
                        } else {
                            NetworkErrorHandler.showCannotCancelDialog(getActivity());
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    //进入行家详情
    private void Go_tutordetail() {
        // Sends the topic's tutor id to the main activity to open the tutor detail page, or shows
        // a toast that the order was not loaded.
        if (meet != null && meet.getTopic() != null) {

            Bundle bundle = new Bundle();
            bundle.putInt("tutor_id", meet.getTopic().getTutor_id());
            bundle.putString("source", "我-我约的行家");
            bundle.putString("filtered", "");
            MessageCenter.getInstance().sendCodeWithData(MessageTarget.MAIN_ACTIVITY, MessageCode.GO_TUTOR_DETAIL, bundle);
        } else {
            Toast.makeText(getActivity(), "网络不给力，订单信息没有获取到哦～", Toast.LENGTH_SHORT).show();
        }
    }

    //刷新页面
    private void refreshPage() {
        // The reply replaces meet wholesale and refreshes free_time_id before updateView, since
        // updateView reads both.
        MeetApi.getInstance().getMeet(order_id, new SuccessListener<Meet>() {
            @Override
            public void onRequestSuccess(Meet data) {
                // A reply after the screen was left finds no activity to draw with.
                if (!isAdded()) return;
                meet = data;
                free_time_id = meet.getFree_time_id();
                updateView();
            }
        }, null, null);
    }

    //取消预约
    private void cancelMeet() {
        // Hands the cancel flow to the main activity with role bull, order id, tutor name and id,
        // topic type and hint off. It reads meet without a null check, so callers must ensure the
        // order is loaded; the only caller in onClick does.
        Bundle bundle = new Bundle();
        bundle.putString("role", "bull");
        bundle.putString("orderId", order_id);
        bundle.putString("tutor_name", meet.getTopic().getTutor_info().getRealname());
        bundle.putInt("tutor_id", meet.getTopic().getTutor_info().getUser_id());
        bundle.putString("type", meet.getTopic_type());
        bundle.putBoolean("isShowHint", false);
        Message msg = Message.obtain();
        msg.what = MessageCode.CANCEL_MEET.getCode();
        msg.setData(bundle);
        MessageCenter.getInstance().sendMessage(MessageTarget.MAIN_ACTIVITY, msg);
    }

    //提醒行家
    private void RemindTutor() {
        // The network call runs on a background scheduler. Both callbacks run on the main thread
        // because they show dialogs and toasts; the request is dropped when the screen is destroyed.
        addSubscription(ApiManager.getInstance().create(MeetService.class)
                .remindTutor(UserManager.getInstance().getAccessToken(), order_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<Coupon>>() {
                    // A successful response shows the remind-success dialog and records the event.
                    @Override
                    public void call(Response<Coupon> couponResponse) {
                        // An HTTP error status also arrives here, so it is told as a failure.
                        if (!couponResponse.isSuccessful()) {
                            Toast.makeText(getActivity(), "提醒失败,稍后再试～", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        NetworkErrorHandler.showRemindSuccessDialog(getActivity());
                        EventTracker2.onEvent(getActivity(), "提醒行家响应");
                    }

                }, new HttpSubscriber() {
                    // HTTP errors get the same failure toast as an unsuccessful response.
                    @Override
                    public void onHttpError(int code, HttpError httpError) {
                        Toast.makeText(getActivity(), "提醒失败,稍后再试～", Toast.LENGTH_SHORT).show();
                    }

                    // Any other failure gets a poor-network toast instead.
                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getActivity(), "网络不佳,稍后再试～", Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("user_data_info");
        // Refreshing on every resume, including the first, is what loads the order initially. It
        // is skipped once after a canceled or refused order was drawn.
        if (!isCancelMeet) {
            refreshPage();
        } else {
            isCancelMeet = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing started in onResume, so each visible period is counted once.
        MobclickAgent.onPageEnd("user_data_info");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //退出详情页,返回我约的行家列表;通知更新列表
        MessageCenter.getInstance().sendCode(MessageTarget.FRAGMENT_MEET_AS_BULL, MessageCode.REFLESH_MEETLIST_BULL);
        // Both codes are sent on every destroy, whether or not anything on the order changed.
        MessageCenter.getInstance().sendCode(MessageTarget.FRAGMENT_PERSONAL_CENTER, MessageCode.QUERY_NOTICE);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_user_data_info_new;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The status section stays hidden until the first updateView shows it, so an empty
        // template is never visible.
        setVisibility(R.id.status_layout, View.GONE);
        setText(R.id.top_bar_text, "订单详情");
        setOnClickListener(R.id.top_bar_lefticon, this);
        setOnClickListener(R.id.tutor_card, this);
        setOnClickListener(R.id.write_my_question, this);
        setOnClickListener(R.id.write_my_description, this);
        setOnClickListener(R.id.top_bar_right_cancel_meet, this);
        setOnClickListener(R.id.remind_tutor_response, this);
        setVisibility(R.id.tutor_card, View.VISIBLE);
        // The avatar corner radius is half this dimension; for example, 80 px gives a 40 px
        // radius.
        int cornerRadius = getActivity().getResources().getDimensionPixelSize(R.dimen.data_topic_image_height);
        // Avatars are cached in memory and on disk and stay transparent while loading or when the
        // URL is empty.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.color.transparent)
                .showImageForEmptyUri(R.color.transparent)
                .showImageOnFail(null)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(cornerRadius / 2))
                .build();
    }

    @Override
    public boolean onBackPressed() {
        // Coming from the order topic page pops two entries, so the screen in between is left too.
        // Otherwise only this one is popped, and the method returns true in both cases.
        if (isFromOrderTopicPage) {
            popBackStack(2);
        } else {
            popBackStack(1);
        }
        return true;
    }

}
