/*
 * Shows a booking screen for joining a group meeting on a topic, lets the user type a remark, and
 * posts that remark with the group id. Arguments packed by newInstance are unpacked in onCreate,
 * the views are bound and filled in initView, and a tap on the order button runs orderTopic and
 * records a tracking event. The typed remark is kept as a draft per group id in a JSON list under
 * one preference key. readOrderGroupTopicInfo loads it when the view is built, and
 * saveOrderGroupTopicInfo writes it back on every pause, dropping the entry once an order has
 * succeeded. Changes in the root layout's height switch which views show while the keyboard is up.
 */
package com.veltadex.mentor.ui.fragment.topic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.mentor.R;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.f.d_2;
import com.veltadex.mentor.f.eu;
import com.veltadex.mentor.f.t;
import com.veltadex.mentor.tutor.TutorNetManager;
import com.veltadex.mentor.tutor.api.OPENGROUPApi;
import com.veltadex.mentor.tutor.model.CreateGroupMeet;
import com.veltadex.mentor.tutor.model.GroupMeet;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.ui.view.GKRelativeLayout;
import com.veltadex.mentor.util.de;
import com.veltadex.mentor.util.dt;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.util.i;
import com.veltadex.mentor.util.k;
import com.umeng.analytics.MobclickAgent;

import e.a.b.a_2;
import e.c.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class OrderGroupTopicFragment extends BaseFragment implements View.OnClickListener {

    /**
     * HTML notice in orange, set on both the upper and lower alert views; the keyboard handler
     * keeps only one of the two visible at a time.
     */
    private static final String STR_ALERT = "<font color=\"#ff946e\">您填写的资料只会发送给行家，我们不会公开你的隐私信息。</font>";

    private GKRelativeLayout rootRelativeLayout;
    LinearLayout linear_layout_topic_info;
    private TextView text_view_topic_title;
    private TextView text_view_topic_price;
    private TextView text_view_topic_duration;
    private TextView text_view_group_appointed_time;
    private TextView text_view_group_address;
    TextView text_view_alert_start;
    private EditText edit_text_owner_remark;
    TextView text_view_alert_end;
    TextView text_view_order_topic;
    private int tutorId;
    String tutorRealName;
    private String tutorCity;
    private int topicId;
    String topicTitle;
    private int topicReward;
    private int topicDuration;
    String topicType;
    private String groupId;
    private String groupAppointedTime;
    private String groupAddress;
    String respIntervalZh;
    String acceptanceRateZh;
    String launchMeetsCountZh;
    private int sourceIndex;
    private String from;
    private String source;
    private String tag;
    /**
     * Starts as an empty string, but onCreate overwrites it with whatever the arguments hold,
     * which can be null if null was passed to newInstance.
     */
    private String filtered = "";

    /**
     * Draft list shared by the read and save methods; each entry carries only a group id and an
     * owner remark.
     */
    private List<com.veltadex.mentor.tutor.model.CreateGroupMeet> orderGroupTopicInfoList;

    /**
     * Set only by the success callback in orderTopic; saveOrderGroupTopicInfo reads it on pause to
     * remove the draft instead of storing it.
     */
    boolean isOrderTopicSuccessfully = false;
    /**
     * Tallest root height seen so far, treated as the height with the keyboard hidden.
     */
    int layoutMaxHeight = 0;
    Handler handler;
    /**
     * True while the root is shorter than layoutMaxHeight; it also decides what the back button
     * does.
     */
    boolean showSoftInput = false;

    /**
     * Every key written here must match the key read back in onCreate, since the fields are filled
     * only from these arguments.
     */
    public static OrderGroupTopicFragment newInstance(int tutorId,
                                                      String tutorRealName,
                                                      String tutorCity,
                                                      int topicId,
                                                      String topicTitle,
                                                      int topicReward,
                                                      int topicDuration,
                                                      String topicType,
                                                      String groupId,
                                                      String groupAppointedTime,
                                                      String groupAddress,
                                                      String respIntervalZh,
                                                      String acceptanceRateZh,
                                                      String launchMeetsCountZh,
                                                      int sourceIndex,
                                                      String from,
                                                      String source,
                                                      String tag,
                                                      String filtered) {

        OrderGroupTopicFragment fragment = new OrderGroupTopicFragment();
        Bundle args = new Bundle();
        args.putInt("tutor_id", tutorId);
        args.putString("tutor_real_name", tutorRealName);
        args.putString("tutor_city", tutorCity);
        args.putInt("topic_id", topicId);
        args.putString("topic_title", topicTitle);
        args.putInt("topic_reward", topicReward);
        args.putInt("topic_duration", topicDuration);
        args.putString("topic_type", topicType);
        args.putString("group_id", groupId);
        args.putString("group_appointed_time", groupAppointedTime);
        args.putString("group_address", groupAddress);
        args.putString("resp_interval_zh", respIntervalZh);
        args.putString("acceptance_rate_zh", acceptanceRateZh);
        args.putString("launch_meets_count_zh", launchMeetsCountZh);
        args.putInt("source_index", sourceIndex);
        args.putString("from", from);
        args.putString("source",source);
        args.putString("tag",tag);
        args.putString("filtered",filtered);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, the int fields stay 0 and the string fields keep their initial
        // values.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tutorId = bundle.getInt("tutor_id");
            tutorRealName = bundle.getString("tutor_real_name");
            tutorCity = bundle.getString("tutor_city");
            topicId = bundle.getInt("topic_id");
            topicTitle = bundle.getString("topic_title");
            topicReward = bundle.getInt("topic_reward");
            topicDuration = bundle.getInt("topic_duration");
            topicType = bundle.getString("topic_type");
            groupId = bundle.getString("group_id");
            groupAppointedTime = bundle.getString("group_appointed_time");
            groupAddress = bundle.getString("group_address");
            respIntervalZh = bundle.getString("resp_interval_zh");
            acceptanceRateZh = bundle.getString("acceptance_rate_zh");
            launchMeetsCountZh = bundle.getString("launch_meets_count_zh");
            sourceIndex = bundle.getInt("source_index");
            from = bundle.getString("from");
            source = bundle.getString("source");
            tag = bundle.getString("tag");
            filtered = bundle.getString("filtered");
        }

        // Created on the thread running onCreate, so posted runnables run on that thread;
        // onDestroy clears its queue.
        handler = new Handler();

    }


    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_order_group_topic;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        rootRelativeLayout = (GKRelativeLayout) rootView.findViewById(R.id.gk_relative_layout_root);
        linear_layout_topic_info = (LinearLayout) rootView.findViewById(R.id.linear_layout_topic_info);
        text_view_topic_title = (TextView) rootView.findViewById(R.id.text_view_topic_title);
        text_view_topic_price = (TextView) rootView.findViewById(R.id.text_view_topic_price);
        text_view_topic_duration = (TextView) rootView.findViewById(R.id.text_view_topic_duration);
        text_view_group_appointed_time = (TextView) rootView.findViewById(R.id.text_view_group_appointed_time);
        text_view_group_address = (TextView) rootView.findViewById(R.id.text_view_group_address);
        text_view_alert_start = (TextView) rootView.findViewById(R.id.text_view_alert_start);
        edit_text_owner_remark = (EditText) rootView.findViewById(R.id.edit_text_owner_remark);
        text_view_alert_end = (TextView) rootView.findViewById(R.id.text_view_alert_end);
        text_view_order_topic = (TextView) rootView.findViewById(R.id.text_view_order_topic);

        // Header text is the tutor's name wrapped in the fixed Chinese phrase for booking with
        // that person.
        setText(R.id.text_view_title, "向" + tutorRealName + "预约");

        initTopicView(topicTitle, topicReward, topicDuration);

        text_view_group_appointed_time.setText(i.b(groupAppointedTime));

        text_view_group_address.setText(groupAddress);

        // A shrinking layout means the soft keyboard is shown; hide the topic info while it is up
        rootRelativeLayout.a(new GKRelativeLayout.a_2() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // Example: a first callback with h=1920 and oldh=0 sets the max to 1920; a later
                // h=1100 is below it, so the keyboard state turns on; a return to h=1920 equals
                // the max and turns it off.
                layoutMaxHeight = Math.max(layoutMaxHeight, Math.max(h, oldh));
                // The flag stops repeated shrink callbacks from posting the same change again;
                // posting runs the visibility changes after this size callback returns.
                if (h < layoutMaxHeight && !showSoftInput) {
                    showSoftInput = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            linear_layout_topic_info.setVisibility(View.GONE);
                            text_view_alert_start.setVisibility(View.VISIBLE);
                            text_view_alert_end.setVisibility(View.GONE);
                            text_view_order_topic.setVisibility(View.GONE);
                        }
                    });
                } else if (h == layoutMaxHeight && showSoftInput) {
                    // Only a return to exactly the largest height counts as the keyboard closing;
                    // a height between the two leaves the current state unchanged.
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
        // Both clickable views route to this fragment's onClick, which tells them apart by id.
        rootView.findViewById(R.id.text_view_order_topic).setOnClickListener(this);

        // Must run after the remark field is bound, because setOwnerRemark does nothing while that
        // field is null.
        readOrderGroupTopicInfo();

    }

    private void initTopicView(String topicTitle, int topicReward, int topicDuration) {

        text_view_topic_title.setText(topicTitle);
        // Resets to the normal size first, so the line count below is measured at the normal size.
        text_view_topic_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimensionPixelSize(R.dimen.topic_title_text_size_normal));
        text_view_topic_title.post(new Runnable() {
            @Override
            public void run() {
                // The line count is known only after layout, which is why this check is posted to
                // the view; a title that wraps drops to the smaller size.
                if (text_view_topic_title.getLineCount() > 1) {
                    text_view_topic_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_view_topic_title.getResources().getDimensionPixelSize(R.dimen.topic_title_text_size_small));
                }
            }
        });

        // Example: a reward of 300 shows as "300元/次".
        text_view_topic_price.setText(String.format("%d元/次", topicReward));
        text_view_topic_duration.setText(String.format("约%s小时", dt.a(topicDuration)));

    }

    @Override
    public void onClick(View v) {
        // Taps rejected by ClickGuard are ignored entirely, including tracking.
        if (!ClickGuard.canClick()) {
            return;
        }
        switch(v.getId()) {

            case R.id.image_view_back:
                // While the keyboard is shown, back calls de.a instead of removing the fragment.
                if (showSoftInput) {
                    de.a(getActivity());
                } else {
                    removeFragment();
                }
                break;

            case R.id.text_view_order_topic:
                // The request runs asynchronously, so the tracking event below is recorded on
                // every accepted tap, whatever the request's outcome.
                orderTopic();
                HashMap<String, Object> trackMap = new HashMap();
                trackMap.put("mID", tutorId);
                trackMap.put("mName", tutorRealName);
                trackMap.put("tID", topicId);
                trackMap.put("tName", topicTitle);
                trackMap.put("from", from);
                trackMap.put("city", tutorCity);
                // A source index of -1 leaves the index key out of the event.
                if(sourceIndex!=-1) {
                    trackMap.put("index", sourceIndex);
                }
                trackMap.put("source", source);
                trackMap.put("tag", tag);
                trackMap.put("filtered", filtered);
                trackMap.put("type",topicType);
                trackMap.put("is_free",false);
                EventTracker2.track(getContext(), "提交约见", trackMap);
                break;

            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("order-group-topic");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("order-group-topic");

        // Saving on every pause keeps the typed remark as a draft when the user leaves, or clears
        // it after a successful order.
        saveOrderGroupTopicInfo();

    }

    private void orderTopic() {

        // Only the group id and the current remark are sent; the other topic fields are used for
        // display and tracking only.
        com.veltadex.mentor.tutor.model.CreateGroupMeet meet = new com.veltadex.mentor.tutor.model.CreateGroupMeet();
        meet.setGroupId(groupId);
        meet.setOwnerRemark(getOwnerRemark());

        // The result arrives in one of the two listeners below: the first handles a returned
        // GroupMeet, and the second handles request and network errors.
        TutorNetManager.getInstance().getApi(OPENGROUPApi.class)
                .postGroupMeets(eu.a().k(), meet)
                .b(e.g.a_2.b())
                .a(a_2.a())
                .a(new b_2<GroupMeet>() {

                    @Override
                    public void call(GroupMeet groupMeet) {
                        // The fragment may already be detached when the response arrives, so
                        // nothing runs without an activity.
                        if (getActivity() != null) {

                            // Marking success here makes the next pause remove this group's draft
                            // rather than save it.
                            isOrderTopicSuccessfully = true;

                            k.a(getActivity(), topicType, groupMeet.getOrderId(), respIntervalZh, acceptanceRateZh, launchMeetsCountZh);

                            HashMap map = new HashMap();
                            map.put("orderid", groupMeet.getOrderId());
                            map.put("title", topicTitle);
                            map.put("tutorname", tutorRealName);
                            map.put("user_name", groupMeet.getOwner().getRealname());
                            MobclickAgent.onEvent(getActivity(), "get_date", map);
                            HashMap map2 = new HashMap();
                            map2.put("topic_date", topicTitle);
                            MobclickAgent.onEvent(getActivity(), "topic_date", map2);
                            HashMap map3 = new HashMap();
                            map3.put("tutor_date", tutorRealName);
                            MobclickAgent.onEvent(getActivity(), "tutor_date", map3);

                            // The price is passed as an int through intValue, dropping any
                            // fractional part.
                            d_2.a().a(Integer.toString(eu.a().m()), groupMeet.getOrderId(), groupMeet.getPrice().intValue());

                        }
                    }

                }, new t() {

                    @Override
                    public void onRequestError(int statusCode, com.veltadex.mentor.zhi.model.Error error) {
                        if (getActivity() != null) {
                            // Prefers the error's text and falls back to its message when the text
                            // is empty.
                            String errorTip = TextUtils.isEmpty(error.getText())?error.getMessage():error.getText();
                            Toast.makeText(getActivity(), errorTip, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNetError(Throwable throwable) {
                        if (getActivity() != null) {
                            k.a((Context) getActivity());
                        }
                    }

                });

    }

    private String getOwnerRemark() {

        // Stays null if the remark field is not bound yet, and the save path then stores a null
        // remark.
        String ownerRemark = null;

        if (edit_text_owner_remark != null) {
            ownerRemark = edit_text_owner_remark.getText().toString();
        }

        return ownerRemark;

    }

    private void setOwnerRemark(String ownerRemark) {
        if (edit_text_owner_remark != null) {
            edit_text_owner_remark.setText(ownerRemark);
        }
    }

    private void readOrderGroupTopicInfo() {

        Gson gson = new Gson();

        String orderTopicInfo = PreferenceStore.getInstance().getString("order_group_topic_info");
        // Gson yields null when nothing is stored, which is replaced with an empty list so the
        // loop and the later save can use it.
        orderGroupTopicInfoList = gson.fromJson(orderTopicInfo, new TypeToken<List<CreateGroupMeet>>(){}.getType());
        if (orderGroupTopicInfoList == null) {
            orderGroupTopicInfoList = new ArrayList<>();
        }

        // Scans from the end so the most recently appended entry for a group wins if duplicates
        // exist.
        for (int i = orderGroupTopicInfoList.size() - 1; i >= 0; i--) {

            CreateGroupMeet meet = orderGroupTopicInfoList.get(i);

            // An empty groupId never matches, so no draft is restored for it.
            if (!TextUtils.isEmpty(groupId) && groupId.equals(orderGroupTopicInfoList.get(i).getGroupId())) {
                setOwnerRemark(meet.getOwnerRemark());
                break;
            }

        }

    }

    private void saveOrderGroupTopicInfo() {

        // True means no entry for this group exists yet and a new one must be appended; it starts
        // true only when no order has succeeded.
        boolean isOrderSuccessfulliessFlag = false;

        if (!isOrderTopicSuccessfully) {
            isOrderSuccessfulliessFlag = true;
        }

        // Trace: with no success and an existing entry, its remark is updated; after a success,
        // the entry is removed; after a success with no entry, the flag stays false and nothing is
        // added.
        for (int i = orderGroupTopicInfoList.size() - 1; i >= 0; i--) {

            CreateGroupMeet groupMeet = orderGroupTopicInfoList.get(i);

            if (!TextUtils.isEmpty(groupId) && groupId.equals(orderGroupTopicInfoList.get(i).getGroupId())) {
                isOrderSuccessfulliessFlag = false;
                if (isOrderTopicSuccessfully) {
                    orderGroupTopicInfoList.remove(i);
                } else {
                    groupMeet.setOwnerRemark(getOwnerRemark());
                }
                break;
            }

        }

        // An empty groupId never gets an entry, though the list is still written back below.
        if (isOrderSuccessfulliessFlag && !TextUtils.isEmpty(groupId)) {
            CreateGroupMeet meet = new CreateGroupMeet();
            meet.setGroupId(groupId);
            meet.setOwnerRemark(getOwnerRemark());
            orderGroupTopicInfoList.add(meet);
        }

        Gson gson = new Gson();
        String orderTopicInfo = gson.toJson(orderGroupTopicInfoList);
        // Rewrites the whole list under the single key, replacing what was stored before.
        PreferenceStore.getInstance().putString("order_group_topic_info", orderTopicInfo);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any posted visibility runnables so none run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

}
