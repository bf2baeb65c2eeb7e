/*
 * Shows a learner's unpaid booking order, loads it from the server and lets the learner pay,
 * cancel or open the tutor's page. onResume calls retrieveMeet, whose success callback stores the
 * result in the shared meet field and passes it to updateView when the order is still waiting.
 * updateView fills the page and either settles choose_place itself or starts
 * getProposeTimeAndPlace, whose list click handler sets choose_place later. The pay button reads
 * choose_place to decide whether to go straight to settlement or to confirm a proposed slot first
 * through Confirm_Time_Place. Navigation, settlement and cancellation are sent as messages to
 * MAIN_ACTIVITY through MessageCenter, not started from this fragment.
 */
package com.veltadex.mentor.ui.fragment.user;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.veltadex.mentor.R;
import com.veltadex.mentor.api.ApiManager;
import com.veltadex.mentor.api.data.ConfirmTimePlaceBody;
import com.veltadex.mentor.api.data.Coupon;
import com.veltadex.mentor.api.service.MeetService;
import com.veltadex.mentor.common.OnBackPressedListener;
import com.veltadex.mentor.common.view.util.KeyboardUtils;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.message.MessageCenter.MessageCode;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.model.ConfirmTimeAndPlace;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.MeetApi;
import com.veltadex.mentor.api.TimePlaceApi;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.ui.adapter.TimePlaceAdapter2;
import com.veltadex.mentor.ui.view.GKListView;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.ImageUrlHelper;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.veltadex.mentor.util.TrackingUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import retrofit2.Response;

/**
 * 我约的行家——待支付
 */
@SuppressLint("ValidFragment")
public class UserWaitPayFragment extends BaseFragment implements
        View.OnClickListener, OnBackPressedListener {

    /**
     * Id of the proposal sent to the server on payment; the pay handler sets it to 0 when no
     * proposal is chosen.
     */
    private int placeId = 0;
    /**
     * Proposed time and place entries for this order; getProposeTimeAndPlace replaces the list
     * with the server's list, and choose_place indexes into it.
     */
    List<ConfirmTimeAndPlace> data_list = new ArrayList<ConfirmTimeAndPlace>();
    /**
     * Selection state read by the pay button: -1 means nothing chosen yet and blocks payment, -2
     * means no choice is needed or the learner picked negotiation, and 0 or more is an index into
     * data_list.
     */
    int choose_place = -1;
    /**
     * Ids of the progress line segments, dots and labels that initView paints in the highlight
     * red; only the first three steps are listed here.
     */
    private int[] point_line_id = {R.id.point1_left, R.id.point1_right,
            R.id.point2_left, R.id.point2_right, R.id.point3_left};
    private int[] point_id = {R.id.data_point01, R.id.data_point02,
            R.id.data_point03};
    private int[] point_text = {R.id.point1_text, R.id.point2_text,
            R.id.point3_text};
    /**
     * Order id read from the arguments; every server request and every message sent to
     * MAIN_ACTIVITY uses it.
     */
    String order_id;
    /**
     * Image options for the tutor avatar, built in initView and used when updateView loads the
     * avatar.
     */
    private DisplayImageOptions options;

    /**
     * Latest order from retrieveMeet; it stays null until the first successful response, so the
     * click handlers check it before use.
     */
    Meet meet;

    /**
     * Stores the order id under "orderId" and the origin flag under "isFromOrderTopicPage";
     * initView reads both keys back with those exact names.
     */
    public static UserWaitPayFragment newInstance(String order_id, boolean isFromOrderTopicPage) {
        UserWaitPayFragment fragment = new UserWaitPayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", order_id);
        bundle.putBoolean("isFromOrderTopicPage", isFromOrderTopicPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Wraps an existing argument bundle in a new fragment; the bundle must use the same keys as
     * the static factory for initView to find the order.
     */
    public UserWaitPayFragment newInstance(Bundle bundle) {
        UserWaitPayFragment fragment = new UserWaitPayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Chooses the argument passed to popBackStack in onBackPressed: 2 when opened from the order
     * topic page, otherwise 1.
     */
    private boolean isFromOrderTopicPage;

    /**
     * Ends the analytics page session under the same page name that onResume starts.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("new_confirm_time_and_place");
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_user_wait_pay;
    }

    /**
     * Sets up the static parts of the page; the order data comes later from onResume, so nothing
     * here depends on meet.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        // The status block stays hidden until updateView has real order data to show.
        setVisibility(R.id.status_layout, View.GONE);
        // With no arguments, order_id stays null and isFromOrderTopicPage stays false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            order_id = bundle.getString("orderId");
            isFromOrderTopicPage = bundle.getBoolean("isFromOrderTopicPage");
        }
        setText(R.id.top_bar_text, "订单详情");
        setOnClickListener(R.id.top_bar_lefticon, this);
        // Paints the listed progress segments, dots and labels in the highlight color so the first
        // steps of the order show as reached.
        for (int num : point_line_id) {
            setBackgroundResource(num, R.color.color_f85f48);
        }
        for (int num : point_id) {
            setBackgroundResource(num, R.drawable.spot_order_red);

        }
        for (int num : point_text) {
            setTextColor(num, Color.parseColor("#f85f48"));
        }
        setOnClickListener(R.id.see_more, this);
        setOnClickListener(R.id.tutor_card, this);
        setOnClickListener(R.id.top_bar_right_cancel_meet, this);
        setVisibility(R.id.top_bar_right_cancel_meet, View.VISIBLE);
        setText(R.id.top_bar_right_cancel_meet, "取消预约");
        setOnClickListener(R.id.go_to_pay, this);
        // The avatar size comes from a dimension resource, so the rounding radius follows the
        // displayed size on each screen density.
        final int avatarSize = getActivity().getResources().getDimensionPixelSize(
                R.dimen.data_topic_image_height);
        // 圆形头像，半径为头像尺寸的一半
        options = new DisplayImageOptions.Builder()//
                .showImageOnLoading(R.color.transparent)//
                .showImageForEmptyUri(R.color.transparent)//
                .showImageOnFail(null)//
                .cacheInMemory(true)//
                .cacheOnDisk(true)//
                .displayer(new RoundedBitmapDisplayer(avatarSize / 2))//
                .build();

    }

    /**
     * Fills every view from the order and decides the selection state. The topic type picks labels
     * and which question, description and place blocks appear. getFree_time_id chooses the branch:
     * 0 means no preset slot, -1 shows the free_time_false block, and any other value shows the
     * preset slot. A null order only shows a failure toast.
     */
    final void updateView(Meet meet) {
        if (meet != null) {
            // The label of the fourth progress step depends on the topic type; any type other than
            // "voice" or "online" gets the in-person meeting label.
            if ("voice".equals(meet.getTopic_type())) {
                setText(R.id.point4_text, "通话");
            } else if ("online".equals(meet.getTopic_type())) {
                setText(R.id.point4_text, "上课");
                // Online topics also hide the tutor confirmation block.
                setVisibility(R.id.tutor_confirm_layout, View.GONE);
            } else {
                setText(R.id.point4_text, "见面");
            }
            // The status block is revealed only once a non-null order has arrived.
            setVisibility(R.id.status_layout, View.VISIBLE);
            // Reports the view to tracking with the topic type and the "bull" role.
            TrackingUtil.track(this, meet.getTopic_type(), "bull", null);

            // The chained getters assume the order's topic and tutor info are both present; a
            // missing one throws here.
            setHeaderImage(R.id.tutor_avatar,
                    ImageUrlHelper.getImageUrl(meet.getTopic().getTutor_info()
                            .getAvatar()), options);
            setText(R.id.topic_title, meet.getTopic().getTitle());
            setText(R.id.tutor_description, meet.getTopic().getTutor_info().getTitle());
            setText(R.id.topic_reward, "¥" + meet.getPrice());
            setText(R.id.tutor_name, meet.getTopic().getTutor_info().getRealname());
            // The countdown must be two fields split by a colon, each at least two characters. For
            // example "05:30" gives the hour digits "0" and "5" and the minute digits "3" and "0".
            if (meet.getCount_down() != null) {
                String[] times = meet.getCount_down().split(":");
                setText(R.id.hour_first, times[0].charAt(0) + "");
                setText(R.id.hour_second, times[0].charAt(1) + "");
                setText(R.id.minute_first, times[1].charAt(0) + "");
                setText(R.id.minute_second, times[1].charAt(1) + "");
            }
            setText(R.id.user_question, meet.getQuestion());
            setText(R.id.user_description, meet.getOwner_description());
            setText(R.id.topic_price, "¥" + meet.getPrice());
            if (meet.getFree_time_id() == 0) {
                // No preset slot: hide both the "no free time" block and the preset slot block.
                findViewById(R.id.free_time_false).setVisibility(View.GONE);
                findViewById(R.id.meet_time_place).setVisibility(View.GONE);
                // Service topics reuse the question row to show the learner's remark, and only
                // when one was entered.
                if ("service".equals(meet.getTopic_type())) {
                    if (!TextUtils.isEmpty(meet.getOwner_remark())) {
                        setVisibility(R.id.user_question_layout, View.VISIBLE);
                        setText(R.id.user_question_text, "捎句话");
                        setText(R.id.user_question, meet.getOwner_remark());
                    }
                } else if ("online".equals(meet.getTopic_type())) {
                    // Online topics reuse the question row for the learner's WeChat id and the
                    // description row for the remark; the description row is hidden when the
                    // remark is empty.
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

                }

                // Service topics with a fixed place, voice topics and online topics need no time
                // and place choice, so choose_place becomes -2 and payment can go ahead at once.
                if ("service".equals(meet.getTopic_type())
                        && meet.getTopic().is_fixture()
                        && !TextUtils.isEmpty(meet.getTopic().getFixture())) {
                    setVisibility(R.id.service_place_layout, View.VISIBLE);
                    setText(R.id.service_place, meet.getTopic().getFixture());
                    choose_place = -2;
                } else if ("voice".equals(meet.getTopic_type())) {// 通话类话题不能选地点
                    // Voice topics have no place to choose, so the "see more" link is dropped and
                    // both the question and description rows are shown directly.
                    choose_place = -2;
                    setVisibility(R.id.see_more, View.GONE);
                    setVisibility(R.id.user_question_layout, View.VISIBLE);
                    setVisibility(R.id.user_description_layout, View.VISIBLE);
                } else if ("online".equals(meet.getTopic_type())) {

                    // Online topics also skip the choice; only the question row is forced visible,
                    // because the description row was already set from the remark above.
                    choose_place = -2;
                    setVisibility(R.id.see_more, View.GONE);
                    setVisibility(R.id.user_question_layout, View.VISIBLE);
                } else {
                    // Any other type, including service topics without a fixed place, hides the
                    // extra rows behind "see more" and needs a choice from the tutor's proposals.
                    setVisibility(R.id.see_more, View.VISIBLE);
                    setVisibility(R.id.user_question_layout, View.GONE);
                    setVisibility(R.id.user_description_layout, View.GONE);
                    setVisibility(R.id.service_place_layout, View.GONE);
                    // The request is asynchronous; choose_place stays at its current value until
                    // the response or a list tap changes it.
                    getProposeTimeAndPlace();

                }
            } else if (meet.getFree_time_id() == -1) {
                // This branch shows the "no free time" block and does not change choose_place.
                findViewById(R.id.free_time_false).setVisibility(View.VISIBLE);
                findViewById(R.id.meet_time_place).setVisibility(View.GONE);
            } else {
                // A preset slot already fixes time and place, so no choice is needed and payment
                // goes straight to settlement.
                choose_place = -2;
                findViewById(R.id.free_time_false).setVisibility(View.GONE);
                findViewById(R.id.meet_time_place).setVisibility(View.VISIBLE);
                setText(R.id.free_place, meet.getFree_time().getPlace());
                setText(R.id.free_time, meet.getFree_time().getBeautify_time());
                // Service topics show only the remark here; every other type shows both the
                // question and description rows.
                if ("service".equals(meet.getTopic_type())) {
                    if (!TextUtils.isEmpty(meet.getOwner_remark())) {
                        setVisibility(R.id.user_question_layout, View.VISIBLE);
                        setText(R.id.user_question_text, "捎句话");
                        setText(R.id.user_question, meet.getOwner_remark());
                    }
                } else {
                    setVisibility(R.id.user_question_layout, View.VISIBLE);
                    setVisibility(R.id.user_description_layout, View.VISIBLE);
                }
            }
        } else {
            Toast.makeText(getActivity(), "您的订单获取失败～ ", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Reloads the order on every resume, so coming back to this page always redraws from the
     * server's current state.
     */
    @Override
    public void onResume() {
        super.onResume();
        retrieveMeet();
        MobclickAgent.onPageStart("new_confirm_time_and_place");
    }

    /**
     * 获取提议的时间地点
     */
    private void getProposeTimeAndPlace() {
        // Requests the tutor's proposed slots for this order and, when there are any, shows them
        // as a tappable list whose taps write choose_place.
        TimePlaceApi.getInstance()//
                .getProposedTimeAndPlace(//
                        order_id, //
                        new ApiCallbacks.SuccessListener<List<ConfirmTimeAndPlace>>() {

                            @Override
                            public void onRequestSuccess(List<ConfirmTimeAndPlace> t) {
                                // An empty list means there is nothing to choose, so the order
                                // falls back to negotiation (-2) and the list block stays hidden.
                                data_list = t;
                                if (data_list.size() == 0) {// 没有可选的时间地点,默认为协商

                                    choose_place = -2;
                                } else {
                                    // Shows the list block and binds a TimePlaceAdapter2 in the
                                    // "bull" role.
                                    setVisibility(R.id.time_place_layout,
                                            View.VISIBLE);
                                    setVisibility(R.id.time_place_layout,
                                            View.VISIBLE);
                                    ((GKListView) findViewById(R.id.time_place_list))
                                            .setAdapter(new TimePlaceAdapter2(
                                                    getActivity(), data_list,
                                                    "bull"));
                                    ((ListView) findViewById(R.id.time_place_list))
                                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                // Redraws the selection by hand on the list's child
                                                // views. It first resets every proposal row to the
                                                // unselected icon and grey text, then resets the row
                                                // at index data_list.size(), which carries the
                                                // negotiate text, and finally highlights the tapped
                                                // row in red.
                                                @Override
                                                public void onItemClick(
                                                        AdapterView<?> parent,
                                                        View view, int position,
                                                        long id) {
                                                    // Rows 0 to size-1 are proposals and use the time,
                                                    // place_name and place_address views, while the
                                                    // extra row after them uses xieshan_text instead, so
                                                    // the two kinds are reset separately.
                                                    for (int i = 0; i < data_list
                                                            .size(); i++) {
                                                        ((ListView) findViewById(R.id.time_place_list))
                                                                .getChildAt(i)
                                                                .findViewById(
                                                                        R.id.time_place_selector)
                                                                .setBackgroundResource(
                                                                        R.drawable.icon_empty_time_noselector);
                                                        ((TextView) ((ListView) findViewById(R.id.time_place_list))
                                                                .getChildAt(i)
                                                                .findViewById(
                                                                        R.id.time))
                                                                .setTextColor(
                                                                        getResources()
                                                                                .getColor(
                                                                                        R.color.color_3f3f3f));
                                                        ((TextView) ((ListView) findViewById(R.id.time_place_list))
                                                                .getChildAt(i)
                                                                .findViewById(
                                                                        R.id.place_name))
                                                                .setTextColor(
                                                                        getResources()
                                                                                .getColor(
                                                                                        R.color.color_3f3f3f));
                                                        ((TextView) ((ListView) findViewById(R.id.time_place_list))
                                                                .getChildAt(i)
                                                                .findViewById(
                                                                        R.id.place_address))
                                                                .setTextColor(
                                                                        getResources()
                                                                                .getColor(
                                                                                        R.color.color_999999));
                                                    }
                                                    ((ListView) findViewById(R.id.time_place_list))
                                                            .getChildAt(
                                                                    data_list
                                                                            .size())
                                                            .findViewById(
                                                                    R.id.time_place_selector)
                                                            .setBackgroundResource(
                                                                    R.drawable.icon_empty_time_noselector);
                                                    ((TextView) ((ListView) findViewById(R.id.time_place_list))
                                                            .getChildAt(
                                                                    data_list
                                                                            .size())
                                                            .findViewById(
                                                                    R.id.xieshan_text))
                                                            .setTextColor(
                                                                    getResources()
                                                                            .getColor(
                                                                                    R.color.color_3f3f3f));
                                                    // With 3 proposals, positions 0 to 2 are proposals
                                                    // and position 3 is the negotiate row. Tapping 3
                                                    // gives choose_place -2, and tapping 1 gives
                                                    // choose_place 1, so the pay button later confirms
                                                    // data_list.get(1).getId().
                                                    if (position == data_list
                                                            .size()) {
                                                        ((ListView) findViewById(R.id.time_place_list))
                                                                .getChildAt(
                                                                        position)
                                                                .findViewById(
                                                                        R.id.time_place_selector)
                                                                .setBackgroundResource(
                                                                        R.drawable.icon_get_choice_selector);
                                                        ((TextView) ((ListView) findViewById(R.id.time_place_list))
                                                                .getChildAt(
                                                                        position)
                                                                .findViewById(
                                                                        R.id.xieshan_text))
                                                                .setTextColor(
                                                                        getResources()
                                                                                .getColor(
                                                                                        R.color.color_f85f48));

                                                        // Negotiation needs no proposal id, so the pay
                                                        // handler will go straight to settlement with
                                                        // placeId 0.
                                                        choose_place = -2;

                                                    } else {
                                                        ((ListView) findViewById(R.id.time_place_list))
                                                                .getChildAt(
                                                                        position)
                                                                .findViewById(
                                                                        R.id.time_place_selector)
                                                                .setBackgroundResource(
                                                                        R.drawable.icon_get_choice_selector);
                                                        ((TextView) ((ListView) findViewById(R.id.time_place_list))
                                                                .getChildAt(
                                                                        position)
                                                                .findViewById(
                                                                        R.id.time))
                                                                .setTextColor(
                                                                        getResources()
                                                                                .getColor(
                                                                                        R.color.color_f85f48));
                                                        ((TextView) ((ListView) findViewById(R.id.time_place_list))
                                                                .getChildAt(
                                                                        position)
                                                                .findViewById(
                                                                        R.id.place_name))
                                                                .setTextColor(
                                                                        getResources()
                                                                                .getColor(
                                                                                        R.color.color_f85f48));
                                                        ((TextView) ((ListView) findViewById(R.id.time_place_list))
                                                                .getChildAt(
                                                                        position)
                                                                .findViewById(
                                                                        R.id.place_address))
                                                                .setTextColor(
                                                                        getResources()
                                                                                .getColor(
                                                                                        R.color.color_f85f48));
                                                        // The list position equals the index into data_list
                                                        // because the proposal rows come first.
                                                        choose_place = position;

                                                    }
                                                }
                                            });
                                }
                            }
                        }, //
                        new ApiCallbacks.ErrorListener() {

                            @Override
                            public void onRequestError(int statusCode, ErrorData errorData) {
                                // The response can arrive after the fragment has left its
                                // activity, so the toast is shown only while an activity is
                                // attached.
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "时间地点获取失败，请稍后重试～",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, //
                        new ApiCallbacks.NetErrorListener() {

                            @Override
                            public void onNetError(String errMsg) {
                                // Network failures get their own message but leave choose_place
                                // unchanged, so payment stays blocked if it was -1.
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "网络不给力，时间地点没有获取到哦～",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
    }

    /**
     * Handles the top bar back and cancel buttons, the tutor card, "see more" and the pay button,
     * all registered in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the soft keyboard before leaving so it does not stay open over the previous
            // page.
            case R.id.top_bar_lefticon:
                KeyboardUtils.hideSoftInput(getActivity());
                onBackPressed();
                break;
            // Tracks the tap with the topic and tutor details, then asks MAIN_ACTIVITY to open the
            // tutor page; nothing happens before the order has loaded.
            case R.id.tutor_card:// 行家名片
                if (meet != null) {
                    HashMap<String, Object> properties = new HashMap<String, Object>();
                    properties.put("ui", "我-我约的行家");
                    properties.put("tag", "");
                    properties.put("tName", meet.getTopic().getTitle());
                    properties.put("mName", meet.getTopic().getTutor_info()
                            .getRealname());
                    properties.put("tID", meet.getTopic().getId());
                    properties.put("city", PreferenceStore.getInstance().getString("city"));
                    properties.put("type", meet.getTopic().getType());
                    properties.put("filtered", "");
                    EventTracker2.track(getActivity(), "点某个话题到其详情", properties);
                    Go_tutordetail();
                }
                break;
            // Reveals the question and description rows that updateView hid for in-person topics,
            // then removes the link itself.
            case R.id.see_more:// 查看更多
                setVisibility(R.id.user_description_layout, View.VISIBLE);
                setVisibility(R.id.user_question_layout, View.VISIBLE);
                setVisibility(R.id.see_more, View.GONE);
                break;
            // Payment follows choose_place: -1 shows a prompt and stops, -2 goes straight to
            // settlement, and an index first confirms that proposal with the server.
            case R.id.go_to_pay:// 确认支付
                if (choose_place == -1) {
                    Toast.makeText(getActivity(), "请选择时间和地点~",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // No proposal is confirmed in this branch; settlement gets only the order id.
                if (choose_place == -2) {// 协商或无需选择时间地点
                    placeId = 0;
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", order_id);
                    Message msg = Message.obtain();
                    msg.what = MessageCode.Go_SETTLEMENT.getCode();
                    msg.setData(bundle);
                    MessageCenter.getInstance().send(
                            MessageCenter.MessageTarget.MAIN_ACTIVITY, msg);
                } else {
                    // Confirms the chosen proposal as "agreed"; settlement starts only from the
                    // confirm call's success callback.
                    placeId = data_list.get(choose_place).getId();
                    Confirm_Time_Place(placeId, "agreed");
                }
                break;
            // Cancelling is allowed only in the waiting, launch, confirm and arranging states. A
            // null order gives a null status, which falls into the else branch.
            case R.id.top_bar_right_cancel_meet:// 取消预约
                String meetStatus;
                if (meet != null) {
                    meetStatus = meet.getStatus();
                } else {
                    meetStatus = null;
                }
                if ("waiting".equals(meetStatus)
                        || "launch".equals(meetStatus)
                        || "confirm".equals(meetStatus)
                        || "arranging".equals(meetStatus)) {
                    // 取消单事件
                    if (meet != null && meet.getTopic() != null
                            && meet.getTopic().getTutor_info() != null) {
                        // The cancel event is tracked only when the topic and tutor info exist, so
                        // the tracking getters cannot hit a null.
                        HashMap<String, Object> properties = new HashMap<String, Object>();
                        properties.put("mID", meet.getTopic().getTutor_info()
                                .getUser_id());
                        properties.put("to", order_id);
                        properties.put("mName", meet.getTopic().getTutor_info()
                                .getRealname());
                        EventTracker2.track(getActivity(), "学员在某次约见内点取消约见",
                                properties);
                    }
                    // cancelMeet reads the tutor's name and id from meet, so it is reached only
                    // after a status check that implies a loaded order.
                    cancelMeet();
                } else {
                    // For any other state the request goes to NetworkErrorHandler instead of
                    // cancelling.
                    NetworkErrorHandler.handle(getActivity());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 跳到行家详情
     */
    private void Go_tutordetail() {
        // Sends GO_TUTOR_DETAIL with the tutor id and the same source label used in the tracking
        // event; without a loaded topic it only shows a toast.
        if (meet != null && meet.getTopic() != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("tutor_id", meet.getTopic().getTutor_id());
            bundle.putString("source", "我-我约的行家");
            bundle.putString("filtered", "");
            MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                    MessageCode.GO_TUTOR_DETAIL, bundle);
        } else {
            Toast.makeText(getActivity(), "网络不给力，订单信息没有获取到哦～", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 根据子项设置listview的高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Sets the ListView's height to the sum of its measured rows, so the list can be laid out
        // at full height without scrolling.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Heights add up per row, and the divider total is added once at the end.
        int totalHeight = 0;

        // 把listview的宽度转换成测量用的宽度值
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.AT_MOST);
        // The same view is passed back to getView as the reusable view, so the adapter may reuse
        // one row view for every measurement.
        View listItem = null;
        // Each row is measured with the list width as an upper bound and height spec 0, which is
        // UNSPECIFIED mode, and 50 px is added per row. For example, 3 rows of 100 px with a 2 px
        // divider give 3 × 150 + 2 × 2 = 454 px.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // 获取listview的每一个item
            listItem = listAdapter.getView(i, listItem, listView);
            // Rows from getView may have no layout params, so the first one gets match-parent
            // width and wrap-content height before measuring.
            if (i == 0) {
                // 给第一个item设置宽高
                listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // 测量item的宽高
            listItem.measure(widthSpec, 0);
            // 累加每一个item的高度及额外间距
            totalHeight += listItem.getMeasuredHeight() + 50;
        }

        // 获得listview的布局参数
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // 总高度加上分隔线的高度（listAdapter.getCount() - 1）
        params.height = totalHeight + listView.getDividerHeight()
                * (listAdapter.getCount() - 1);
        // Writes the new height back and asks for a layout pass so the list redraws at that
        // height.
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Asks MAIN_ACTIVITY to run the cancel flow with the order id, the "bull" role, the tutor's
     * name and id and the topic type, with the hint turned off. meet must not be null here.
     */
    private void cancelMeet() {
        Bundle bundle = new Bundle();
        bundle.putString("role", "bull");
        bundle.putString("orderId", order_id);
        bundle.putString("tutor_name", meet.getTopic().getTutor_info()
                .getRealname());
        bundle.putInt("tutor_id", meet.getTopic().getTutor_info().getUser_id());
        bundle.putString("type", meet.getTopic_type());
        bundle.putBoolean("isShowHint", false);
        Message msg = Message.obtain();
        msg.what = MessageCode.CANCEL_MEET.getCode();
        msg.setData(bundle);
        MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                msg);
    }

    /**
     * Loads the order and sends it one of three ways: canceled orders go back to the order list,
     * arranged, paid and divergent orders are left alone, and every other state is drawn by
     * updateView.
     */
    private void retrieveMeet() {
        MeetApi.getInstance()
                .getMeet(order_id,
                        new ApiCallbacks.SuccessListener<Meet>() {
                            @Override
                            public void onRequestSuccess(Meet meet) {
                                // Stores the order in the fragment's field, which the parameter of
                                // the same name hides, so the click handlers see the latest copy.
                                UserWaitPayFragment.this.meet = meet;
                                // A canceled order tells MAIN_ACTIVITY with user_order and the
                                // order id, then leaves this page through onBackPressed.
                                if ("canceled".equals(UserWaitPayFragment.this.meet.getStatus())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("orderId", order_id);
                                    Message msg = Message.obtain();
                                    msg.what = MessageCode.user_order.getCode();
                                    msg.setData(bundle);
                                    MessageCenter.getInstance().send(
                                            MessageCenter.MessageTarget.MAIN_ACTIVITY, msg);
                                    onBackPressed();
                                } else if ("arranged".equals(UserWaitPayFragment.this.meet.getStatus())
                                        || "paid".equals(UserWaitPayFragment.this.meet.getStatus())
                                        || "divergent".equals(UserWaitPayFragment.this.meet.getStatus())) {
                                } else {
                                    // Only orders still waiting for payment reach updateView,
                                    // which is also where choose_place gets set.
                                    updateView(UserWaitPayFragment.this.meet);
                                }
                            }
                        },//
                        new ApiCallbacks.ErrorListener() {
                            @Override
                            public void onRequestError(int statusCode,
                                                       ErrorData errorData) {
                                // Only the 404 "Meet not found" error gives feedback, a toast
                                // saying the order is not the user's; other server errors are
                                // silent.
                                if (statusCode == 404 && "Meet not found".equals(errorData.getMessage())) {
                                    Toast.makeText(getActivity(),
                                            "这不是您的订单，无法查看哦～",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        },//
                        new ApiCallbacks.NetErrorListener() {
                            @Override
                            public void onNetError(String errMsg) {
                                // Shows the network toast only while an activity is attached, as
                                // the response can arrive after the fragment has left it.
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "网络不给力，订单信息没有获取到哦～",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

    }

    /**
     * Sends the learner's decision on one proposal to the server and opens settlement only when
     * the reply says it succeeded. triggerPoint is the proposal id and status the decision,
     * "agreed" from the pay button.
     */
    private void Confirm_Time_Place(int triggerPoint, String status) {
        ConfirmTimePlaceBody confirmTimePlaceBody = new ConfirmTimePlaceBody();
        // The body carries the proposal id and status; the user id and order id go in the request
        // itself.
        confirmTimePlaceBody.setId(Integer.valueOf(triggerPoint));
        confirmTimePlaceBody.setStatus(status);
        // Runs the request on the io scheduler and delivers the result on the main thread, so the
        // callbacks can send messages and show toasts.
        ApiManager
                .getInstance()
                .getService(MeetService.class)
                .confirmTimePlace(UserManager.getInstance().getUserId(),
                        order_id, confirmTimePlaceBody)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<Coupon>>() {

                    @Override
                    public void call(Response<Coupon> couponResponse) {
                        // A missing body or an unsuccessful one does nothing, with no toast, and
                        // the learner stays on this page.
                        if (couponResponse.body() != null && couponResponse.body().isSuccess()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId", order_id);
                            Message msg = Message.obtain();
                            msg.what = MessageCode.Go_SETTLEMENT.getCode();
                            msg.setData(bundle);
                            MessageCenter.getInstance().send(
                                    MessageCenter.MessageTarget.MAIN_ACTIVITY, msg);
                        }
                    }

                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        // A thrown error, such as a network failure, shows a retry toast while an
                        // activity is attached.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "网络不给力，请稍后再试～",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Always returns true after popping the back stack.
     */
    @Override
    public boolean onBackPressed() {
        // Opened from the order topic page, this passes 2 to popBackStack so that page is left as
        // well; otherwise it passes 1.
        if (isFromOrderTopicPage) {
            popBackStack(2);
        } else {
            popBackStack(1);
        }
        return true;
    }

}
