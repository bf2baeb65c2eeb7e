/*
 * Shows one order's details to the tutor, the seller side. onCreate reads the order id from the
 * arguments, and each onResume fetches the order through MeetApi. The result is stored in meet and
 * free_time_id, and then updateView fills texts, visibility and progress-point colours by topic
 * type and status. onClick and the helpers it calls read the same meet. They accept, decline, copy
 * a WeChat id or open the student's profile, and they hand work to the main activity through
 * MessageCenter messages. onDestroy tells the tutor order list to refresh and the personal center
 * to query notices.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.veltadex.mentor.R;
import com.veltadex.mentor.common.OnBackPressedListener;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.MeetApi;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.ui.fragment.common.PersonalInformationFragment;
import com.veltadex.mentor.util.ImageUrlHelper;
import com.veltadex.mentor.util.TrackingUtil;
import com.veltadex.mentor.util.EventTracker;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 行家端，订单详情。
 */
public class TutorDataInfoFragment extends BaseFragment implements View.OnClickListener,
                                                                   OnBackPressedListener {

    private static final String TAG = TutorDataInfoFragment.class.getSimpleName();

    Meet meet;

    String order_id;
    private DisplayImageOptions displayImageOptions;

    /**
     * Connector-line views of the progress bar; updateView recolours these together with point_id
     * and point_text, looping over each array on its own, so the three arrays may differ in
     * length.
     */
    private int[] point_line_id = new int[] {
            R.id.point1_left, R.id.point1_right, R.id.point2_left
    };

    private int[] point_id = new int[] {
            R.id.data_point01, R.id.data_point02
    };

    private int[] point_text = new int[] {
            R.id.point1_text, R.id.point2_text
    };


    /**
     * Stores the id under "orderId", the key onCreate reads back into order_id.
     */
    public static TutorDataInfoFragment newInstance(final String orderId) {
        TutorDataInfoFragment fragment = new TutorDataInfoFragment();
        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The bundle must carry "orderId" for onCreate to find the order; otherwise order_id stays
     * null and is passed as null to getMeet.
     */
    public static TutorDataInfoFragment newInstance(final Bundle args) {
        TutorDataInfoFragment fragment = new TutorDataInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_tutor_data_info_new;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            order_id = args.getString("orderId");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Kept hidden until updateView has a loaded order and shows it.
        setVisibility(R.id.status_layout,View.GONE);
        setText(R.id.top_bar_text, "订单详情");
        setOnClickListener(R.id.top_bar_lefticon, this);
        setVisibility(R.id.user_card_arrow, View.VISIBLE);
        setVisibility(R.id.user_card_call, View.GONE);
        setOnClickListener(R.id.user_card_layout, this);
        // The corner radius is half the avatar width, so a square avatar is drawn as a circle: a
        // width of 96 px gives a radius of 48 px.
        final int AVATAR_IMAGE_WIDTH = getActivity().getResources().getDimensionPixelSize(
                R.dimen.user_card_avatar_image_width);
        // A transparent colour stands in while the avatar loads, when its URL is empty and when
        // loading fails.
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.transparent)
                .showImageOnFail(R.color.transparent)
                .showImageOnLoading(R.color.transparent)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(AVATAR_IMAGE_WIDTH / 2))
                .build();
    }

    /**
     * Copied from the fetched order before each redraw; 0 hides both free-time views, -1 shows
     * free_time_false, and any other value shows the place and time from meet.getFree_time().
     */
    int free_time_id = 0;
    /**
     * Does nothing until retrieveMeet has stored an order. Views are switched to VISIBLE only in
     * some branches, so any view not touched keeps the state the layout or an earlier call gave
     * it.
     */
    final void updateView() {
        if (meet != null) {
            // The topic type picks the label of the fourth progress point: "voice" gives a call
            // label, "online" a lesson label and also hides the confirm layout, and anything else
            // a meeting label.
            if (("voice").equals(meet.getTopic_type())) {
                setText(R.id.point4_text,"通话");
            } else if (("online").equals(meet.getTopic_type())) {
                setText(R.id.point4_text, "上课");
                setVisibility(R.id.tutor_confirm_layout, View.GONE);
            } else {
                setText(R.id.point4_text, "见面");
            }
            setVisibility(R.id.status_layout, View.VISIBLE);
            final String status = meet.getStatus();

            setHeaderImage(
                    R.id.user_avatar,
                    ImageUrlHelper.getImageUrl(meet.getOwner().getAvatar()),
                    displayImageOptions
            );
            TrackingUtil.track(this, meet.getTopic_type(), "seller", meet.getTopic().getTitle());
            setText(R.id.meet_reward, "订单金额:   ¥" + meet.getPrice());
            setText(R.id.user_name, meet.getOwner().getNickname());
            setText(R.id.meet_id,"订单编号:  " + meet.getOrder_id());
            // Keeps the first 11 characters of the creation-time string; a shorter string would
            // throw StringIndexOutOfBoundsException.
            setText(R.id.create_time, "发起时间:  " + meet.getDate_created().substring(0,11));

            // Service orders show the student's remark under a short-message heading, and only
            // when it is non-empty; every other type shows the question and the self-description.
            if (("service").equals(meet.getTopic_type())) {
                if (!TextUtils.isEmpty(meet.getOwner_remark())) {
                    setVisibility(R.id.user_question_layout, View.VISIBLE);
                    setText(R.id.user_question_text, "捎句话");
                    setText(R.id.user_question, meet.getOwner_remark());
                }
            } else {
                setVisibility(R.id.user_question_layout,View.VISIBLE);
                setVisibility(R.id.user_description_layout, View.VISIBLE);
                setText(R.id.user_question, meet.getQuestion());
                setText(R.id.user_description, meet.getOwner_description());
            }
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

            // These three statuses count as waiting for the tutor. The progress bar turns red, the
            // accept and decline buttons are shown and wired to onClick, and a prompt asks for
            // confirmation. A status outside the two handled branches changes none of these views.
            if ("waiting".equals(status) || "launch".equals(status) || "confirm".equals(status)) {
                for (int aPoint_line_id : point_line_id) {
                    setBackgroundResource(aPoint_line_id, R.color.color_f85f48);
                }
                for (int aPoint_id : point_id) {
                    setBackgroundResource(aPoint_id, R.drawable.spot_order_red);
                }
                for (int aPoint_text : point_text) {
                    setTextColor(aPoint_text,Color.parseColor("#f85f48"));
                }

                setVisibility(R.id.tutor_submit_layout, View.VISIBLE);
                setOnClickListener(R.id.submit_accept, this);
                setOnClickListener(R.id.submit_cancel, this);
                setText(R.id.meet_status, "请确认");
                setText(R.id.meet_status_text, "学员向您发起了约见申请，请尽快确认");
            } else if ("canceled".equals(status)) {
                setVisibility(R.id.tutor_submit_layout, View.GONE);
                setText(R.id.meet_status, "已取消");
                if ("pay_timeout".equals(meet.getMeet_cancel().getCancel_reason())) {
                    setText(R.id.meet_status_text, "学员超过24小时未付款，订单取消");
                } else {
                    setText(R.id.meet_status_text, meet.getMeet_cancel().getCancel_reason());
                }
                for (int aPoint_line_id : point_line_id) {
                    setBackgroundResource(aPoint_line_id, R.color.color_c3c3c3);
                }
                for (int aPoint_id : point_id) {
                    setBackgroundResource(aPoint_id, R.drawable.spot_order_gray);
                }
                for (int aPoint_text : point_text) {
                    setTextColor(aPoint_text, Color.parseColor("#999999"));
                }
                // For canceled online orders the question block is reused for the student's WeChat
                // id, with a copy button. The description block shows the remark, and it is hidden
                // when the remark is empty.
                if (("online").equals(meet.getTopic_type())) {
                    setVisibility(R.id.user_question_layout, View.VISIBLE);
                    setText(R.id.user_question_text, "TA的微信号");
                    setVisibility(R.id.weixin_copy_btn, View.VISIBLE);
                    setOnClickListener(R.id.weixin_copy_btn, this);
                    setText(R.id.user_question, meet.getOwner_weixin());
                    if (TextUtils.isEmpty(meet.getOwner_remark())) {
                        setVisibility(R.id.user_description_layout, View.GONE);
                    } else {
                        setVisibility(R.id.user_description_layout, View.VISIBLE);
                    }
                    setText(R.id.user_description_text, "捎句话");
                    setText(R.id.user_description, meet.getOwner_remark());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.top_bar_lefticon:
                back();
                break;
            case R.id.weixin_copy_btn:
                // This button gets its listener only in the canceled online branch of updateView,
                // so meet is loaded whenever this runs; the id is put on the clipboard under the
                // label "weixin".
                ClipboardManager clipboard = (ClipboardManager) getActivity()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("weixin", meet.getOwner_weixin()));
                Toast.makeText(getActivity(), "已复制微信号", Toast.LENGTH_SHORT).show();
                break;
            case R.id.user_card_layout:
                // 跳转到用户详情页
                Go_Userdetail();
                break;
            // Logs the decline with the current user's id, real name and the order id before
            // handing off to cancelMeet.
            case R.id.submit_cancel:
                HashMap<String, Object> value = new HashMap<>();
                value.put("mID", UserManager.getInstance().getUserId());
                value.put("mName", com.veltadex.mentor.api.UserManager.getInstance().getRealname());
                value.put("to", order_id);
                EventTracker.onEvent(getActivity(), "行家在某次约见内点拒绝", value);
                cancelMeet();
                break;
            case R.id.submit_accept:
                HashMap<String, Object> value2 = new HashMap<>();
                value2.put("mID", UserManager.getInstance().getUserId());
                value2.put("mName", com.veltadex.mentor.api.UserManager.getInstance().getRealname());
                value2.put("to", order_id);
                // Same tracking fields as the decline branch, under the accept event.
                EventTracker.onEvent(getActivity(), "行家在某次约见内点接受", value2);
                // 时间地点已定时直接接受，否则先提议时间和地点
                if (meet.getFree_time_id() > 0
                        || "voice".equals(meet.getTopic_type())
                        || ("service".equals(meet.getTopic_type())
                        && meet.getTopic().is_fixture()
                        && !TextUtils.isEmpty(meet.getTopic().getFixture()))) {
                    // Confirms at once when a free time slot is set (free_time_id above 0), when
                    // the topic is "voice", or when a service topic is flagged as fixed and has
                    // non-empty fixture text. For example, an online order with free_time_id 0
                    // fails all three tests and goes to the proposal screen.
                    confirmMeet();
                } else {
                    // 跳转到提议时间和地点
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", order_id);
                    bundle.putString("remark", meet.getTutor_remark());
                    bundle.putString("role", "seller");
                    bundle.putString("city", meet.getTopic().getTutor_info().getCity());
                    bundle.putString("type", meet.getTopic_type());
                    // The proposal screen is asked to propose a time only when the order has none,
                    // and a place only when it has no location.
                    bundle.putBoolean("propose_time", meet.getMeet_time() == null);
                    bundle.putBoolean("propose_place", meet.getLocation() == null);
                    Message message = Message.obtain();
                    message.what = MessageCenter.MessageCode.SHOW_PROPOSE_TIME_AND_PLACE_FRAGMENT
                            .getCode();
                    message.setData(bundle);
                    MessageCenter.getInstance().sendMessage(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                            message);
                }
                break;
        }
    }

    /**
     * The success callback replaces meet, copies its free_time_id and redraws; null is passed for
     * both remaining listeners, so nothing here handles a failed request.
     */
    private void retrieveMeet() {
        MeetApi.getInstance().getMeet(order_id, new ApiCallbacks.SuccessListener<Meet>() {

            @Override
            public void onRequestSuccess(final Meet meet) {
                TutorDataInfoFragment.this.meet = meet;
                free_time_id = meet.getFree_time_id();
                updateView();
            }
        }, null, null);
    }

    /**
     * Asks the main activity to show the cancel flow as seller, with the hint turned off. It reads
     * the tutor's name and id from the order's topic, so meet must already be loaded.
     */
    private void cancelMeet() {
        Bundle bundle = new Bundle();
        bundle.putString("role","seller");
        bundle.putString("orderId", order_id);
        bundle.putString("tutor_name", meet.getTopic().getTutor_info().getRealname());
        bundle.putInt("tutor_id", meet.getTopic().getTutor_info().getUser_id());
        bundle.putString("type", meet.getTopic_type());
        bundle.putBoolean("isShowHint", false);

        Message message = Message.obtain();
        message.what = MessageCenter.MessageCode.CANCEL_MEET.getCode();
        message.setData(bundle);
        MessageCenter.getInstance().sendMessage(MessageCenter.MessageTarget.MAIN_ACTIVITY, message);
    }

    /**
     * The order is fetched again each time the fragment resumes, so the screen shows current data
     * after returning from another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("tutor_data_info");
        retrieveMeet();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("tutor_data_info");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only sends messages: the tutor order list refreshes and the personal center queries
        // notices after this screen is gone.
        MessageCenter.getInstance().sendEmptyMessage(MessageCenter.MessageTarget.FRAGMENT_MEET_AS_TUTOR,
                MessageCenter.MessageCode.REFLESH_MEETLIST_TUTOR);
        MessageCenter.getInstance().sendEmptyMessage(MessageCenter.MessageTarget.FRAGMENT_PERSONAL_CENTER,
                MessageCenter.MessageCode.QUERY_NOTICE);
    }

    /**
     * Opens the student's profile, built from the order owner and their id, when the order is
     * loaded; otherwise shows a toast saying the order information could not be fetched.
     */
    private void Go_Userdetail() {
        if(meet!=null){
            EventTracker.onEvent(getActivity(), "order_click_student");
            PersonalInformationFragment.newInstance(meet.getOwner(), meet.getOwner().getId()).show();
        }else{
            Toast.makeText(getActivity(),"网络不给力，订单信息没有获取到哦～",Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * While the "IS_YINDAO" preference is false, a back press only sets it to true and the screen
     * stays. Once it is true, a back press pops one back-stack entry. Both paths return true, so
     * the event is always consumed here.
     */
    @Override
    public boolean onBackPressed() {
        // pop显示导航的时候
        if (!PreferenceStore.getInstance().getBoolean("IS_YINDAO")) {
            PreferenceStore.getInstance().putBoolean("IS_YINDAO", true);
        } else {
            popBackStack(1);
        }
        return true;
    }

    private void confirmMeet() {
        // The shared MeetApi gets this activity as its context before the confirm request.
        MeetApi.getInstance().setContext(getActivity());
        MeetApi.getInstance().confirmMeet(order_id, new ApiCallbacks.SuccessListener<Meet>() {
            @Override
            public void onRequestSuccess(final Meet meet) {
                Bundle bundle = new Bundle();
                bundle.putString("orderId", order_id);
                Message message = Message.obtain();
                message.what = MessageCenter.MessageCode.WAIT_PAY.getCode();
                message.setData(bundle);
                MessageCenter.getInstance().sendMessage(
                        MessageCenter.MessageTarget.MAIN_ACTIVITY,
                        message);
                back();
            }
        }, null, null);
    }
}
