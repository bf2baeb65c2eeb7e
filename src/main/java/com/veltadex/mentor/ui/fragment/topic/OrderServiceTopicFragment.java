/*
 * A booking screen that either creates a new booking with a tutor for one topic or edits the
 * remark on an existing order, chosen by the "type" value each factory method writes into the
 * arguments. onCreate copies the arguments into fields and initView binds the views. In create
 * mode the header is filled from those fields and a saved draft remark is restored; in modify mode
 * the order is fetched in onResume. Tapping submit sends a create or modify request. In create
 * mode each pause writes the draft remark to preferences, keyed by topic id, and deletes it after
 * a successful booking. A root-size watcher switches the layout while the soft keyboard takes up
 * space.
 */
package com.veltadex.mentor.ui.fragment.topic;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.mentor.R;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.f.aj;
import com.veltadex.mentor.f.d_2;
import com.veltadex.mentor.f.eu;
import com.veltadex.mentor.f.u;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.model.NewOrderTopicInfo;
import com.veltadex.mentor.model.request.CreateMeetData;
import com.veltadex.mentor.model.request.ModifyMeetData;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.model.response.ErrorFieldData;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.ui.view.GKRelativeLayout;
import com.veltadex.mentor.util.cz;
import com.veltadex.mentor.util.de;
import com.veltadex.mentor.util.dt;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.util.k;
import com.umeng.analytics.MobclickAgent;

import android.content.Context;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OrderServiceTopicFragment extends BaseFragment implements View.OnClickListener {

    /**
     * HTML with a font colour, rendered through Html.fromHtml into both the top and bottom alert
     * views; the keyboard watcher keeps only one of them visible at a time.
     */
    private static final String STR_ALERT = "<font color=\"#ff946e\">您填写的资料只会发送给行家，我们不会公开你的隐私信息。</font>";

    /**
     * Stored under "type" in the arguments; these values branch initView, onClick, onResume and
     * onPause.
     */
    private static final int TYPE_ORDER_TOPIC = 0;
    private static final int TYPE_MODIFY_MEET = 1;

    /**
     * Its size-change callback is what detects the soft keyboard and switches the layout.
     */
    private GKRelativeLayout rootRelativeLayout;

    LinearLayout linear_layout_topic_info;
    private RelativeLayout relative_layout_service_address;
    private TextView text_view_service_address;
    private TextView text_view_topic_title;
    private TextView text_view_topic_price;
    private TextView text_view_topic_duration;

    TextView text_view_alert_start;
    private EditText edit_text_owner_remark;
    TextView text_view_alert_end;
    TextView text_view_order_topic;

    /**
     * If there are no arguments this stays at its default 0, which is create mode.
     */
    private int type;

    private int tutorId;
    String tutorRealName;
    private String tutorCity;

    private int topicId;
    String topicTitle;
    private int topicReward;
    private int topicDuration;
    String topicType;

    /**
     * Only the single-argument factory sets this, so it stays null in create mode.
     */
    private String orderId;

    /**
     * onCreate overwrites this with the argument, so in modify mode, where the key is absent, it
     * becomes null.
     */
    private String filtered = "";

    /**
     * When false, freeTimeId is left out of the create request.
     */
    private boolean selectFreeTime;
    private int freeTimeId;

    private boolean is_fixture;
    private String fixture;

    /**
     * -1 means no index, and the tracking event then omits "index".
     */
    private int sourceIndex;
    private String from;
    private String source;
    private String tag;

    /**
     * These three are only passed on to k.a after a successful booking.
     */
    String respIntervalZh;
    String acceptanceRateZh;
    String launchMeetsCountZh;

    /**
     * Create-mode factory: puts every booking detail into the arguments Bundle, so onCreate can
     * read them back when the fragment is recreated. order_id is never written, so orderId stays
     * null.
     */
    public static OrderServiceTopicFragment newInstance(
            int tutorId, String tutorRealName, String tutorCity, int topicId, String topicTitle, int topicReward,
            int topicDuration, String topicType, boolean selectFreeTime, int freeTimeId,
            boolean is_fixture, String fixture, String respIntervalZh, String acceptanceRateZh,
            String launchMeetsCountZh, int sourceIndex, String from, String source, String tag,
            String filtered) {

        Bundle args = new Bundle();
        args.putInt("type", TYPE_ORDER_TOPIC);
        args.putInt("tutor_id", tutorId);
        args.putString("tutor_real_name", tutorRealName);
        args.putString("tutor_city", tutorCity);
        args.putInt("topic_id", topicId);
        args.putString("topic_title", topicTitle);
        args.putInt("topic_reward", topicReward);
        args.putInt("topic_duration", topicDuration);
        args.putString("topic_type", topicType);
        args.putBoolean("select_free_time", selectFreeTime);
        args.putInt("free_time_id", freeTimeId);
        args.putBoolean("is_fixture", is_fixture);
        args.putString("fixture", fixture);
        args.putString("resp_interval_zh", respIntervalZh);
        args.putString("acceptance_rate_zh", acceptanceRateZh);
        args.putString("launch_meets_count_zh", launchMeetsCountZh);
        args.putInt("source_index", sourceIndex);
        args.putString("from", from);
        args.putString("source", source);
        args.putString("tag", tag);
        args.putString("filtered", filtered);
        OrderServiceTopicFragment fragment = new OrderServiceTopicFragment();
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Modify-mode factory: only the order id is stored, and the topic, price, duration and remark
     * come from the server in onResume.
     */
    public static OrderServiceTopicFragment newInstance(String orderId) {

        Bundle args = new Bundle();
        args.putInt("type", TYPE_MODIFY_MEET);
        args.putString("order_id", orderId);
        OrderServiceTopicFragment fragment = new OrderServiceTopicFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys missing from the bundle read back as 0, false or null, so modify mode leaves every
        // tutor and topic field at those defaults.
        Bundle args = getArguments();
        if (null != args) {
            type = args.getInt("type");
            tutorId = args.getInt("tutor_id");
            tutorRealName = args.getString("tutor_real_name");
            tutorCity = args.getString("tutor_city");
            topicId = args.getInt("topic_id");
            topicTitle = args.getString("topic_title");
            topicReward = args.getInt("topic_reward");
            topicDuration = args.getInt("topic_duration");
            topicType = args.getString("topic_type");
            orderId = args.getString("order_id");
            selectFreeTime = args.getBoolean("select_free_time");
            freeTimeId = args.getInt("free_time_id");
            is_fixture = args.getBoolean("is_fixture");
            fixture = args.getString("fixture");
            respIntervalZh = args.getString("resp_interval_zh");
            acceptanceRateZh = args.getString("acceptance_rate_zh");
            launchMeetsCountZh = args.getString("launch_meets_count_zh");
            sourceIndex = args.getInt("source_index");
            from = args.getString("from");
            source = args.getString("source");
            tag = args.getString("tag");
            filtered = args.getString("filtered");
        }
        // Created on the thread running onCreate and used to post visibility changes out of the
        // size callback; its pending work is cleared in onDestroy.
        handler = new Handler();
    }

    @Override
    protected final int getViewLayoutId() {
        return R.layout.fragment_order_service_topic;
    }

    @Override
    protected final void initView(Bundle savedInstanceState) {
        rootRelativeLayout = (GKRelativeLayout) rootView.findViewById(R.id.gk_relative_layout_root);

        linear_layout_topic_info = (LinearLayout) rootView.findViewById(R.id.linear_layout_topic_info);
        text_view_topic_title = (TextView) rootView.findViewById(R.id.text_view_topic_title);
        text_view_topic_price = (TextView) rootView.findViewById(R.id.text_view_topic_price);
        text_view_topic_duration = (TextView) rootView.findViewById(R.id.text_view_topic_duration);
        relative_layout_service_address = (RelativeLayout) rootView.findViewById(R.id.relative_layout_service_address);
        text_view_service_address = (TextView) rootView.findViewById(R.id.text_view_service_address);
        text_view_alert_start = (TextView) rootView.findViewById(R.id.text_view_alert_start);
        edit_text_owner_remark = (EditText) rootView.findViewById(R.id.edit_text_owner_remark);
        text_view_alert_end = (TextView) rootView.findViewById(R.id.text_view_alert_end);
        text_view_order_topic = (TextView) rootView.findViewById(R.id.text_view_order_topic);

        TextView text_view_title = (TextView) rootView.findViewById(R.id.text_view_title);
        // Only create mode has the topic data at this point; modify mode fills the same views
        // later from the fetched Meet.
        if (type == TYPE_ORDER_TOPIC) {
            text_view_title.setText("向" + tutorRealName + "预约");
            initTopicView(topicTitle, topicReward, topicDuration);
            initFixture(is_fixture, fixture);
        } else if (type == TYPE_MODIFY_MEET) {
            text_view_title.setText("修改预约");
        }

        // layoutMaxHeight keeps the tallest height seen, and any smaller height is treated as
        // keyboard-up. Example: heights 1800 then 1000 give a maximum of 1800, and 1000 < 1800
        // with the flag false enters keyboard mode, hiding topic info and the submit button and
        // showing the top alert. A later 1800 restores the layout. The showSoftInput flag makes
        // each change post only once.
        rootRelativeLayout.a(new GKRelativeLayout.a_2() {
            @Override
            public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
                layoutMaxHeight = Math.max(layoutMaxHeight, Math.max(height, oldHeight));
                if (height < layoutMaxHeight && !showSoftInput) {
                    showSoftInput = true;
                    // The visibility changes run later from the handler queue, outside the
                    // size-change callback itself.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            linear_layout_topic_info.setVisibility(View.GONE);
                            text_view_alert_start.setVisibility(View.VISIBLE);
                            text_view_alert_end.setVisibility(View.GONE);
                            text_view_order_topic.setVisibility(View.GONE);
                        }
                    });
                } else if (height == layoutMaxHeight && showSoftInput) {
                    showSoftInput = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            linear_layout_topic_info.setVisibility(View.VISIBLE);
                            text_view_alert_start.setVisibility(View.GONE);
                            text_view_alert_end.setVisibility(View.VISIBLE);
                            text_view_order_topic.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
        text_view_alert_start.setText(Html.fromHtml(STR_ALERT));
        text_view_alert_end.setText(Html.fromHtml(STR_ALERT));

        rootView.findViewById(R.id.image_view_back).setOnClickListener(this);
        rootView.findViewById(R.id.text_view_order_topic).setOnClickListener(this);

        // Runs after the views are bound, because setOwnerRemark writes into
        // edit_text_owner_remark and does nothing while it is null.
        if (type == TYPE_ORDER_TOPIC) {
            readOrderTopicInfo();
        }

    }

    /**
     * The title is first set at the normal size. Once laid out, it drops to the small size if it
     * wraps past one line; the post is needed because getLineCount only has a value after layout.
     * Price shows the reward followed by a fixed unit text, and duration is formatted by dt.a.
     */
    final void initTopicView(String topicTitle, int topicReward, int topicDuration) {
        text_view_topic_title.setText(topicTitle);
        text_view_topic_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getActivity().getResources().getDimensionPixelSize(R.dimen.topic_title_text_size_normal));
        text_view_topic_title.post(new Runnable() {
            @Override
            public void run() {
                if (text_view_topic_title.getLineCount() > 1) {
                    text_view_topic_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            text_view_topic_title.getResources().getDimensionPixelSize(R.dimen.topic_title_text_size_small));
                }
            }
        });
        text_view_topic_price.setText(topicReward + "元/次");
        text_view_topic_duration.setText("约" + dt.a(topicDuration) + "小时");
    }

    /**
     * The service address row is shown only when is_fixture is true and the fixture text is
     * non-empty.
     */
    final void initFixture(boolean is_fixture, String fixture) {
        if (!is_fixture || TextUtils.isEmpty(fixture)) {
            relative_layout_service_address.setVisibility(View.GONE);
        } else {
            relative_layout_service_address.setVisibility(View.VISIBLE);
            text_view_service_address.setText(fixture);
        }
    }

    @Override
    public final void onClick(View v) {

        //防止快速点击
        if (!ClickGuard.canClick()) {
            return;
        }
        // Without the guard above, a quick double tap on submit would send two create requests.
        switch (v.getId()) {

            case R.id.image_view_back:
                // While the keyboard layout is active, back goes to de.a instead of removing the
                // fragment, so leaving takes a second press once the layout is restored.
                if (showSoftInput) {
                    de.a(getActivity());
                } else {
                    removeFragment();
                }
                break;

            case R.id.text_view_order_topic:
                if (type == TYPE_ORDER_TOPIC) {
                    // The tracking event is recorded right after the request is issued, whatever
                    // its outcome, so it counts submissions rather than bookings.
                    orderTopic();

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("mID", tutorId);
                    map.put("mName", tutorRealName);
                    map.put("tID", topicId);
                    map.put("tName", topicTitle);
                    map.put("from", from);
                    map.put("city", tutorCity);
                    if (sourceIndex != -1) {
                        map.put("index", sourceIndex);
                    }
                    map.put("source", source);
                    map.put("tag", tag);
                    map.put("filtered", filtered);
                    map.put("type", topicType);
                    map.put("is_free", selectFreeTime);
                    EventTracker2.track(getContext(), "提交约见", map);

                } else if (type == TYPE_MODIFY_MEET) {
                    modifyMeet();
                }
                break;

        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("order-service-topic");
        // haveRetrievedMeet becomes true only in the success callback, so a failed or pending load
        // is tried again on each resume, and after a success no further fetches are made.
        if (type == TYPE_MODIFY_MEET && !haveRetrievedMeet) {
            aj.a().a(getActivity());
            aj.a().b(orderId, new u.d_2<Meet>() {
                @Override
                public void onRequestSuccess(Meet meet) {
                    // Skips the view updates if the fragment was detached before the response
                    // arrived.
                    if (getActivity() == null) {
                        return;
                    }
                    haveRetrievedMeet = true;
                    // Uses the meet's own price and duration in place of the topic reward and
                    // duration shown in create mode.
                    initTopicView(meet.getTopic().getTitle(), meet.getPrice(), meet.getDuration());
                    initFixture(meet.getTopic().is_fixture(), meet.getTopic().getFixture());
                    setOwnerRemark(meet.getOwner_remark());
                }
            }, null, null);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("order-service-topic");
        // orderTopicInfoList is only loaded by readOrderTopicInfo in create mode, so this save
        // relies on initView having run first.
        if (type == TYPE_ORDER_TOPIC) {
            saveOrderTopicInfo();
        }
    }

    /**
     * Set in the success callback. On the next pause saveOrderTopicInfo deletes this topic's
     * stored draft instead of updating it, and haveRetrievedMeet gates the fetch in onResume.
     */
    boolean isOrderTopicSuccessfully = false;
    boolean haveRetrievedMeet = false;
    /**
     * Builds the request from the current user id in PreferenceStore, the tutor, the topic and the
     * typed remark, adding the free time id only when a slot was chosen. On success it records the
     * booking through k.a, three MobclickAgent events and d_2 with the order id and price.
     */
    private void orderTopic() {
        String ownerRemark = edit_text_owner_remark.getText().toString();
        CreateMeetData createMeetData = new CreateMeetData();
        createMeetData.setOwner_id(PreferenceStore.getInstance().getString("id"));
        createMeetData.setTutor_id(tutorId);
        createMeetData.setTopic_id(topicId);
        createMeetData.setOwner_remark(ownerRemark);
        if (selectFreeTime) {
            createMeetData.setFree_time_id(freeTimeId);
        }
        cz.a(this, " createMeetData >> " + createMeetData.toString());
        aj.a().a(createMeetData, new aj.b_2() {
            @Override
            public void onNetBack(Meet meet) {
                isOrderTopicSuccessfully = true;
                k.a(getActivity(), topicType, meet.getOrder_id(), respIntervalZh,
                        acceptanceRateZh, launchMeetsCountZh);

                HashMap<String, String> orderInfo = new HashMap<>();
                orderInfo.put("orderid", meet.getOrder_id());
                orderInfo.put("title", topicTitle);
                orderInfo.put("tutorname", tutorRealName);
                orderInfo.put("user_name", meet.getOwner().getRealname());
                MobclickAgent.onEvent(getActivity(), "get_date", orderInfo);

                Map<String, String> topics = new HashMap<>();
                topics.put("topic_date", topicTitle);
                MobclickAgent.onEvent(getActivity(), "topic_date", topics);

                Map<String, String> tutors = new HashMap<>();
                tutors.put("tutor_date", tutorRealName);
                MobclickAgent.onEvent(getActivity(), "tutor_date", tutors);

                d_2.a().a(Integer.toString(eu.a().m()), meet.getOrder_id(), meet.getPrice());
            }

            @Override
            public void onRequestErr(int statusCode, ErrorData errorData) {
                switch (statusCode) {
                    case 401:
                        MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.refresh_access_token);
                        break;
                    case 404:
                        // A 404 with no error body shows nothing.
                        if (errorData != null) {
                            if ("topic_not_found".equals(errorData.getCode())) {
                                showShortToast("该服务不存在！");
                            } else if ("not_found".equals(errorData.getCode())) {
                                if ("Tutor not found".equals(errorData.getMessage())) {
                                    showShortToast("行家不存在！");
                                } else if ("Tutor free time not found".equals(errorData.getMessage())) {
                                    showShortToast("行家有空时间不存在！");
                                } else {
                                    showShortToast(errorData.getMessage());
                                }
                            } else if ("not_accessible".equals(errorData.getCode())) {
                                if ("Tutor is overflow".equals(errorData.getMessage())) {
                                    showShortToast("行家暂时不可约！");
                                } else {
                                    showShortToast(errorData.getMessage());
                                }
                            } else {
                                showShortToast(errorData.getMessage());
                            }
                        }
                        break;
                    case 422:
                        if (errorData == null) {
                            break;
                        }
                        // Each field error goes to showToast(code, field), so several bad fields
                        // give several toasts in a row, and combinations missing from that table
                        // show nothing.
                        if ("parameter_error".equals(errorData.getCode())) {
                            if (null != errorData.getErrors()) {
                                for (int i = 0; i < errorData.getErrors().size(); i++) {
                                    ErrorFieldData errorFieldData = (ErrorFieldData) errorData.getErrors().get(i);
                                    String msg = errorFieldData.getCode();
                                    String field = errorFieldData.getField();
                                    showToast(msg, field);
                                }
                            }
                        } else if ("meet_self_error".equals(errorData.getCode())) {
                            showToast("您不能预约自己！");
                        } else if ("realname_not_exists_error".equals(errorData.getCode())) {
                            showToast("您还未填写真实姓名，不能预约！请您填写真实姓名！");
                            // 通知 modify_user_information
                            Bundle bundle = new Bundle();
                            bundle.putString("field", "realname");
                            bundle.putString("title", "填写真实姓名");
                            bundle.putString("field_hint", "输入真实姓名");
                            bundle.putString("field_content", "");
                            bundle.putString("field_content_hint", "");
                            Message message = Message.obtain();
                            message.what = MessageCenter.MessageCode.MODIFY_USER_INFORMATION.ordinal();
                            message.setData(bundle);
                            MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, message);
                        } else if ("mobile_not_verified_error".equals(errorData.getCode())) {
                            showToast("您还未绑定手机，不能预约！请您绑定手机！");
                            // 通知绑定手机界面
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 0);
                            Message message = Message.obtain();
                            message.what = MessageCenter.MessageCode.verify_mobile.ordinal();
                            message.setData(bundle);
                            MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, message);
                        } else if ("repetitive_meet_error".equals(errorData.getCode())) {
                            showToast("您已经预约该服务，不能再预约！");
                        } else {
                            if (!TextUtils.isEmpty(errorData.getMessage())) {
                                showShortToast(errorData.getMessage());
                            }
                        }
                        break;
                    default:
                        if (errorData != null && !TextUtils.isEmpty(errorData.getMessage())) {
                            showShortToast(errorData.getMessage());
                        }
                        break;
                }

            }

            @Override
            public void onError(String errorMsg) {
                // The cast to Context selects the k.a overload that takes a Context.
                k.a((Context) getActivity());
            }

        });
    }

    /**
     * Only the remark is sent, with the fixed first argument and orderId. On success a toast is
     * shown and the fragment is removed.
     */
    private void modifyMeet() {
        String ownerRemark = edit_text_owner_remark.getText().toString();

        ModifyMeetData modifyMeetData = new ModifyMeetData();
        modifyMeetData.setOwner_remark(ownerRemark);
        cz.a(this, " ModifyMeetData >> " + modifyMeetData.toString());
        aj.a().a(getActivity());
        aj.a().a("bull", orderId, modifyMeetData, new u.d_2<Meet>() {
            @Override
            public void onRequestSuccess(Meet meet) {
                showToast("修改预约成功");
                removeFragment();
            }
        }, null, null);
    }

    /**
     * The getActivity check stops network callbacks that arrive after detach from building a toast
     * with a null context.
     */
    final void showToast(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps a validation code plus field name to a fixed message. Other pairs show nothing: for
     * example, max_length_is_100 on field question matches no branch, because only busy_time and
     * expected_place are listed for that limit.
     */
    private void showToast(String code, String field) {
        if ("min_length_is_2".equals(code)) {
            if ("question".equals(field)) {
                showToast("我的问题长度至少为2！");
            } else if ("owner_description".equals(field)) {
                showToast("我的介绍长度至少为2！");
            } else if ("busy_time".equals(field)) {
                showToast("方便时间长度至少为2！");
            } else if ("expected_place".equals(field)) {
                showToast("方便地点长度至少为2！");
            }
        } else if ("max_length_is_100".equals(code)) {
            if ("busy_time".equals(field)) {
                showToast("方便时间长度最多为100！");
            } else if ("expected_place".equals(field)) {
                showToast("方便地点长度最多为100！");
            }
        } else if ("max_length_is_512".equals(code)) {
            if ("question".equals(field)) {
                showToast("我的问题长度最多为512！");
            } else if ("owner_description".equals(field)) {
                showToast("我的介绍长度最多为512！");
            }
        }
    }

    /**
     * Returns null before the views are bound; saveOrderTopicInfo then stores a null remark.
     */
    private String getOwnerRemark() {
        if (edit_text_owner_remark != null) {
            return edit_text_owner_remark.getText().toString();
        }
        return null;
    }

    final void setOwnerRemark(String remark) {
        if (edit_text_owner_remark != null) {
            edit_text_owner_remark.setText(remark);
        }
    }

    /**
     * Draft remarks for all topics, stored as a JSON array under "order_topic_info" in
     * PreferenceStore, each entry pairing a topic id with a remark that has not been sent.
     */
    private List<NewOrderTopicInfo> orderTopicInfoList;

    /**
     * When nothing is stored, fromJson yields null and an empty list is used instead. The scan
     * runs from the end and takes the last entry whose topic id matches.
     */
    private void readOrderTopicInfo() {
        orderTopicInfoList = new Gson()
                .fromJson(PreferenceStore.getInstance().getString("order_topic_info"),
                        new TypeToken<List<NewOrderTopicInfo>>() {
                        }.getType());

        if (orderTopicInfoList == null) {
            orderTopicInfoList = new ArrayList<>();
        }
        for (int i = orderTopicInfoList.size() - 1; i >= 0; i--) {
            NewOrderTopicInfo newOrderTopicInfo = orderTopicInfoList.get(i);
            if (topicId == orderTopicInfoList.get(i).getTopic_id()) {
                setOwnerRemark(newOrderTopicInfo.getOwner_remark());
                break;
            }
        }
    }

    private void saveOrderTopicInfo() {
        // With a matching entry, success removes it and no success updates its remark. With no
        // match, no success appends a new entry and success adds nothing. Example: [topic 5, topic
        // 9], topicId 9, not booked: entry 9's remark is replaced and both entries are saved. The
        // whole list is written back, which keeps other topics' drafts.
        boolean saveInfo = !isOrderTopicSuccessfully;
        for (int i = orderTopicInfoList.size() - 1; i >= 0; i--) {
            NewOrderTopicInfo newOrderTopicInfo = orderTopicInfoList.get(i);
            if (topicId == orderTopicInfoList.get(i).getTopic_id()) {
                if (isOrderTopicSuccessfully) {
                    orderTopicInfoList.remove(i);
                } else {
                    newOrderTopicInfo.setOwner_remark(getOwnerRemark());
                }
                saveInfo = false;
                break;
            }
        }
        if (saveInfo) {
            NewOrderTopicInfo newOrderTopicInfo = new NewOrderTopicInfo();
            newOrderTopicInfo.setTopic_id(topicId);
            newOrderTopicInfo.setOwner_remark(getOwnerRemark());
            orderTopicInfoList.add(newOrderTopicInfo);
        }
        PreferenceStore.getInstance().putString("order_topic_info", new Gson().toJson(orderTopicInfoList));
    }

    /**
     * Shared between the size callback and onClick; layoutMaxHeight only ever grows.
     */
    Handler handler;
    int layoutMaxHeight = 0;
    boolean showSoftInput = false;

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops posted visibility runnables so none run against the views after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
