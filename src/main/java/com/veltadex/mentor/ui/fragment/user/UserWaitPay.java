/*
 * Shows an order that is waiting for the booker to pay, and moves it on to settlement. init wires
 * the click listeners and recolors the progress markers once. Each onResume refetches the Meet
 * through retrieveMeet, which leaves the page for a canceled order, ignores arranged, paid and
 * divergent orders, and otherwise hands the Meet to updateView. updateView fills the card and, in
 * one branch, loads proposed time and place rows whose taps set choose_place. The pay button reads
 * choose_place and then asks for a choice, goes straight to settlement, or confirms the chosen
 * proposal first; cancel and the tutor card post messages to the main activity through
 * EventCenter.
 */
package com.veltadex.mentor.ui.fragment.user;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

import com.c.a.b.ImageOptions;
import com.c.a.b.c.ImageDisplayer;
import com.veltadex.mentor.R;
import com.veltadex.mentor.common.OnBackPressedListener;
import com.veltadex.mentor.core.e.AppSettings;
import com.veltadex.mentor.core.e.EventCenter;
import com.veltadex.mentor.f.MeetManager;
import com.veltadex.mentor.f.RequestCallbacks;
import com.veltadex.mentor.f.TimePlaceManager;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.model.ConfirmTimeAndPlace;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.tutor.TutorNetManager;
import com.veltadex.mentor.tutor.api.OPENMEETApi;
import com.veltadex.mentor.tutor.model.Ok;
import com.veltadex.mentor.tutor.model.UpdateTimePlace;
import com.veltadex.mentor.ui.a.TimePlaceAdapter;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.ui.view.GKListView;
import com.veltadex.mentor.util.ActivityUtils;
import com.veltadex.mentor.util.DialogUtils;
import com.veltadex.mentor.util.ImageUtils;
import com.veltadex.mentor.util.TrackingUtil;
import com.veltadex.mentor.util.TrackUtils;
import com.umeng.analytics.MobclickAgent;

import e.c.Action1;
import e.g.Schedulers;
import e.a.b.AndroidSchedulers;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class UserWaitPay extends BaseFragment implements View.OnClickListener, OnBackPressedListener {
    /**
     * Read from the arguments in init and used as the key for every request and every posted
     * Bundle; it stays null if the fragment was created without arguments.
     */
    String orderId;
    /**
     * Latest result of retrieveMeet; it is null until the first successful fetch, which is why the
     * tutor card and cancel handlers check it first.
     */
    Meet meet;

    private ImageOptions options;
    /**
     * Set on each pay tap: 0 when settlement is reached without confirming a proposal, otherwise
     * the id of the data_list entry at choose_place.
     */
    private int placeId = 0;

    /**
     * Proposals from getProposeTimeAndPlace, replaced whole on each success. List row positions
     * map to indexes here, and the list has one more row at index size() that is handled apart.
     */
    List<ConfirmTimeAndPlace> data_list = new ArrayList<ConfirmTimeAndPlace>();
    /**
     * -1 means nothing is chosen yet and pay only shows a toast; -2 means no choice is needed and
     * pay goes straight to settlement; 0 or more indexes data_list and pay confirms that entry
     * first. The value survives later resumes unless a branch of updateView or a list tap
     * overwrites it.
     */
    int choose_place = -1;        //单选列表选定的位置

    /**
     * The three arrays below list the progress line segments, dots and labels that init paints in
     * one red.
     */
    private int[] point_line_id = new int[]{R.id.point1_left, R.id.point1_right, R.id.point2_left, R.id.point2_right, R.id.point3_left};
    private int[] point_id = new int[]{R.id.data_point01, R.id.data_point02, R.id.data_point03};
    private int[] point_text = new int[]{R.id.point1_text, R.id.point2_text, R.id.point3_text};

    /**
     * When true, onBackPressed calls removeFragment once more before its usual call.
     */
    private boolean isFromOrderTopicPage;

    /**
     * Stores both values under the exact keys init reads back; a different key would leave orderId
     * null and the flag false.
     */
    public static UserWaitPay newInstance(String param1, boolean isFromOrderTopicPage) {
        UserWaitPay f = new UserWaitPay();

        Bundle args = new Bundle();
        args.putString("orderId", param1);
        args.putBoolean("isFromOrderTopicPage", isFromOrderTopicPage);
        f.setArguments(args);

        return f;
    }

    /**
     * Instance variant that takes a prebuilt Bundle, which must carry the same keys as the static
     * factory for init to find them.
     */
    public UserWaitPay newInstance(Bundle args) {
        UserWaitPay f = new UserWaitPay();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page that onResume opens under the same name, so the two calls stay
        // paired.
        MobclickAgent.onPageEnd("new_confirm_time_and_place");
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.fragment_user_wait_pay;
    }

    @Override
    protected void init() {
        // The status block starts hidden and only updateView makes it visible, so no empty card
        // shows while the order loads.
        setVisibility(R.id.status_layout, View.GONE);

        // Without arguments the fields keep their defaults and every later request is made with a
        // null orderId.
        Bundle args = getArguments();
        if (args != null) {
            orderId = args.getString("orderId");
            isFromOrderTopicPage = args.getBoolean("isFromOrderTopicPage");

        }

        setText(R.id.top_bar_text, "订单详情");
        setOnClickListener(R.id.top_bar_lefticon, this);

        // Parsed with Color.parseColor for the label text, while the lines and dots use resources.
        String myColor = "#F85F48";

        for (int value : point_line_id) {
            setBackgroundResource(value, R.color.color_f85f48);
        }

        for (int value : point_id) {
            setBackgroundResource(value, R.drawable.spot_order_red);
        }

        for (int value : point_text) {
            setTextColor(value, Color.parseColor(myColor));
        }

        setOnClickListener(R.id.see_more, this);

        setOnClickListener(R.id.tutor_card, this);

        setOnClickListener(R.id.top_bar_right_cancel_meet, this);

        setVisibility(R.id.top_bar_right_cancel_meet, View.VISIBLE);
        setText(R.id.top_bar_right_cancel_meet, "取消预约");

        setOnClickListener(R.id.go_to_pay, this);

        // Half of the topic image dimension goes to ImageDisplayer; for example, a 120 px
        // dimension gives 60. These options are used only for the tutor avatar in updateView.
        int height = getActivity().getResources().getDimensionPixelSize(R.dimen.data_topic_image_height);
        options = new ImageOptions.Builder()
                .c(R.color.transparent)
                .a(R.color.transparent)
                .a((Drawable) null)
                .c(true)
                .b(true)
                .a(new ImageDisplayer(height / 2))
                .a();
    }

    /**
     * Called only from the success path of retrieveMeet, so it runs again on every resume. The
     * layout is chosen by getFree_time_id (0, -1 or any other value) and then by topic type, where
     * voice, online and service get their own handling and any other type falls to the last
     * branches.
     */
    final void updateView(Meet meet) {
        if (meet != null) {
            // The fourth progress label depends on the topic type; unknown types get the last
            // label.
            if ("voice".equals(meet.getTopic_type())) {
                setText(R.id.point4_text, "通话");
            } else if ("online".equals(meet.getTopic_type())) {
                setText(R.id.point4_text, "上课");
                //去掉导师预约状态选项
                setVisibility(R.id.tutor_confirm_layout, View.GONE);
            } else {
                setText(R.id.point4_text, "见面");
            }

            setVisibility(R.id.status_layout, View.VISIBLE);
            TrackingUtil.track(this, meet.getTopic_type(), "bull", null);
            // This line and those after it read topic and tutor_info without checks, so both must
            // be present in the Meet.
            setHeaderImage(R.id.tutor_avatar, ImageUtils.getImageUrl(meet.getTopic().getTutor_info().getAvatar()), options);
            setText(R.id.topic_title, meet.getTopic().getTitle());
            setText(R.id.tutor_description, meet.getTopic().getTutor_info().getTitle());
            setText(R.id.topic_reward, "¥" + meet.getPrice());
            setText(R.id.tutor_name, meet.getTopic().getTutor_info().getRealname());
            // 数字倒计时
            if (meet.getCount_down() != null) {
                // Each of the first two colon-separated parts needs at least two characters; for
                // example, "05:30" fills the digits 0, 5, 3 and 0, and only the first two
                // characters of each part are shown.
                String countdown[] = meet.getCount_down().split(":");
                setText(R.id.hour_first, countdown[0].charAt(0) + "");
                setText(R.id.hour_second, countdown[0].charAt(1) + "");
                setText(R.id.minute_first, countdown[1].charAt(0) + "");
                setText(R.id.minute_second, countdown[1].charAt(1) + "");
            }

            setText(R.id.user_question, meet.getQuestion());
            setText(R.id.user_description, meet.getOwner_description());

            setText(R.id.topic_price, "¥" + meet.getPrice());

            // With id 0 both the no-slot notice and the agreed slot are hidden, and the topic type
            // decides what the user section and the pay path show.
            if (0 == meet.getFree_time_id()) {
                // 时间和地点只显示查看更多按钮，暂时把时间 地点layout隐藏
                findViewById(R.id.free_time_false).setVisibility(View.GONE);
                findViewById(R.id.meet_time_place).setVisibility(View.GONE);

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
                }

                //位置固定不能修改
                if ("service".equals(meet.getTopic_type()) && meet.getTopic().is_fixture() && !TextUtils.isEmpty(meet.getTopic().getFixture())) {
                    setVisibility(R.id.service_place_layout, View.VISIBLE);
                    setText(R.id.service_place, meet.getTopic().getFixture());
                    choose_place = -2;
                } else if ("voice".equals(meet.getTopic_type())) {
                    choose_place = -2;
                    setVisibility(R.id.see_more, View.GONE);
                    setVisibility(R.id.user_question_layout, View.VISIBLE);
                    setVisibility(R.id.user_description_layout, View.VISIBLE);
                } else if ("online".equals(meet.getTopic_type())) {
                    choose_place = -2;
                    setVisibility(R.id.see_more, View.GONE);
                    setVisibility(R.id.user_question_layout, View.VISIBLE);
                } else {
                    setVisibility(R.id.see_more, View.VISIBLE);
                    setVisibility(R.id.user_question_layout, View.GONE);
                    setVisibility(R.id.user_description_layout, View.GONE);
                    setVisibility(R.id.service_place_layout, View.GONE);

                    getProposeTimeAndPlace();
                }

            } else if (-1 == meet.getFree_time_id()) {
                // 不接受任何时间和地点
                findViewById(R.id.free_time_false).setVisibility(View.VISIBLE);
                findViewById(R.id.meet_time_place).setVisibility(View.GONE);
            } else {
                // 接受学员的时间地点，更新导师显示时间地点
                choose_place = -2;
                findViewById(R.id.free_time_false).setVisibility(View.GONE);
                findViewById(R.id.meet_time_place).setVisibility(View.VISIBLE);

                setText(R.id.free_place, meet.getFree_time().getPlace());
                setText(R.id.free_time, meet.getFree_time().getBeautify_time());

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
            // Reached when updateView is handed a null Meet; the card stays hidden.
            Toast.makeText(getActivity(), "您的订单获取失败～ ", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume lets changes made on other screens, such as a cancel, show on
        // return.
        retrieveMeet();

        MobclickAgent.onPageStart("new_confirm_time_and_place");
    }

    private void getProposeTimeAndPlace() {
        // Fetches proposals for orderId. The success callback fills the list and attaches the tap
        // handler; both error callbacks check getActivity() because the response can arrive after
        // the fragment has detached.
        TimePlaceManager.getInstance().getTimePlaces(orderId,
                new RequestCallbacks.SuccessCallback<List<ConfirmTimeAndPlace>>() {
                    @Override
                    public void onRequestSuccess(List<ConfirmTimeAndPlace> data) {
                        data_list = data;

                        // With no proposals the list stays hidden and pay goes straight to
                        // settlement.
                        if (data_list.size() == 0) {
                            choose_place = -2;
                        } else {
                            setVisibility(R.id.time_place_layout, View.VISIBLE);
                            setVisibility(R.id.time_place_layout, View.VISIBLE);
                            ((GKListView) findViewById(R.id.time_place_list)).setAdapter(new TimePlaceAdapter(getActivity(), data, "bull"));
                            ((ListView) findViewById(R.id.time_place_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position,
                                                        long id) {
                                    //先全部恢复原状
                                    for (int i = 0; i < data_list.size(); i++) {
                                        ((ListView) findViewById(R.id.time_place_list)).getChildAt(i).findViewById(R.id.time_place_selector).setBackgroundResource(R.drawable.icon_empty_time_noselector);
                                        ((TextView) ((ListView) findViewById(R.id.time_place_list)).getChildAt(i).findViewById(R.id.time)).setTextColor(getResources().getColor(R.color.color_3f3f3f));
                                        ((TextView) ((ListView) findViewById(R.id.time_place_list)).getChildAt(i).findViewById(R.id.place_name)).setTextColor(getResources().getColor(R.color.color_3f3f3f));
                                        ((TextView) ((ListView) findViewById(R.id.time_place_list)).getChildAt(i).findViewById(R.id.place_address)).setTextColor(getResources().getColor(R.color.color_999999));
                                    }
                                    ((ListView) findViewById(R.id.time_place_list)).getChildAt(data_list.size()).findViewById(R.id.time_place_selector).setBackgroundResource(R.drawable.icon_empty_time_noselector);
                                    ((TextView) ((ListView) findViewById(R.id.time_place_list)).getChildAt(data_list.size()).findViewById(R.id.xieshan_text)).setTextColor(getResources().getColor(R.color.color_3f3f3f));

                                    // The extra row after the last proposal only has xieshan_text;
                                    // choosing it needs no proposal id, so it sets -2 like the
                                    // fixed-place cases.
                                    if (position == data_list.size()) {
                                        //协商其他时间和地点
                                        ((ListView) findViewById(R.id.time_place_list)).getChildAt(position).findViewById(R.id.time_place_selector).setBackgroundResource(R.drawable.icon_get_choice_selector);
                                        ((TextView) ((ListView) findViewById(R.id.time_place_list)).getChildAt(position).findViewById(R.id.xieshan_text)).setTextColor(getResources().getColor(R.color.color_f85f48));
                                        choose_place = -2;

                                    } else {
                                        //时间地点
                                        ((ListView) findViewById(R.id.time_place_list)).getChildAt(position).findViewById(R.id.time_place_selector).setBackgroundResource(R.drawable.icon_get_choice_selector);
                                        ((TextView) ((ListView) findViewById(R.id.time_place_list)).getChildAt(position).findViewById(R.id.time)).setTextColor(getResources().getColor(R.color.color_f85f48));
                                        ((TextView) ((ListView) findViewById(R.id.time_place_list)).getChildAt(position).findViewById(R.id.place_name)).setTextColor(getResources().getColor(R.color.color_f85f48));
                                        ((TextView) ((ListView) findViewById(R.id.time_place_list)).getChildAt(position).findViewById(R.id.place_address)).setTextColor(getResources().getColor(R.color.color_f85f48));
                                        // A proposal row stores its position, which pay later uses
                                        // as the index into data_list.
                                        choose_place = position;
                                    }
                                }
                            });
                        }

                    }

                }, new RequestCallbacks.ErrorCallback() {
                    // Request and network errors show a toast; choose_place keeps its prior
                    // value. If nothing was chosen before, pay keeps asking for a selection.
                    @Override
                    public void onRequestError(int statusCode, ErrorData error) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "时间地点获取失败，请稍后重试～", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new RequestCallbacks.NetErrorCallback() {
                    @Override
                    public void onNetError(String message) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "网络不给力，时间地点没有获取到哦～", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each handled id maps to one action; any other id is ignored.
        switch (v.getId()) {
            case R.id.top_bar_lefticon: {
                ActivityUtils.hideKeyboard(getActivity());
                onBackPressed();
                break;
            }
            case R.id.tutor_card:
                // Nothing happens before the Meet has loaded. The map is sent as a tracking event,
                // and then the detail screen is requested.
                if (meet != null) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("ui", "我-我约的行家");
                    map.put("tag", "");
                    map.put("tName", meet.getTopic().getTitle());
                    map.put("mName", meet.getTopic().getTutor_info().getRealname());
                    map.put("tID", meet.getTopic().getId());
                    map.put("city", AppSettings.getInstance().get("city"));
                    map.put("type", meet.getTopic().getType());
                    map.put("filtered", "");
                    TrackUtils.trackEvent(getActivity(), "点某个话题到其详情", map);
                    Go_tutordetail();
                }
                break;
            case R.id.see_more:
                // Reveals both user sections and hides the button itself, so it can be used once
                // per load.
                setVisibility(R.id.user_description_layout, View.VISIBLE);
                setVisibility(R.id.user_question_layout, View.VISIBLE);
                setVisibility(R.id.see_more, View.GONE);
                break;

            case R.id.go_to_pay:

                // Settlement is reached two ways: directly for -2, or for a proposal index only
                // after the server accepts the "agreed" update in Confirm_Time_Place.
                if (choose_place == -1) {
                    Toast.makeText(getActivity(), "请选择时间和地点~", Toast.LENGTH_SHORT).show();
                } else if (choose_place == -2) {
                    placeId = 0;
                    Bundle bundle_other = new Bundle();
                    bundle_other.putString("orderId", orderId);
                    Message message_msg = Message.obtain();
                    message_msg.what = EventCenter.Event.Go_SETTLEMENT.getValue();
                    message_msg.setData(bundle_other);
                    EventCenter.getInstance().send(EventCenter.Target.MAIN_ACTIVITY, message_msg);

                } else {
                    // The index is valid because choose_place was set from a tap on rows built
                    // from this same list.
                    placeId = data_list.get(choose_place).getId();
                    Confirm_Time_Place(placeId, "agreed");
                }

                break;

            //点了取消按钮
            case R.id.top_bar_right_cancel_meet:
                // 订单尚未获取到时不处理
                if (meet == null) {
                    break;
                }
                String sta = meet.getStatus();
                // Only these four statuses send the tracking event and the cancel request; any
                // other status, or one that is null, opens DialogUtils.show instead.
                if ("waiting".equals(sta) || "launch".equals(sta) || "confirm".equals(sta) || "arranging".equals(sta)) {
                    HashMap<String, Object> mapCancel = new HashMap<String, Object>();
                    mapCancel.put("mID", meet.getTopic().getTutor_info().getUser_id());
                    mapCancel.put("to", orderId);
                    mapCancel.put("mName", meet.getTopic().getTutor_info().getRealname());
                    TrackUtils.trackEvent(getActivity(), "学员在某次约见内点取消约见", mapCancel);
                    cancelMeet();
                } else {
                    DialogUtils.show(getActivity());
                }
                break;
            default:

                break;
        }
    }

    /**
     * Uses the topic's getTutor_id for the detail screen, while cancelMeet sends tutor_info's user
     * id; the toast covers a Meet that has no topic loaded.
     */
    private void Go_tutordetail() {
        if (meet != null && meet.getTopic() != null) {
            Bundle bundle_tutor = new Bundle();
            bundle_tutor.putInt("tutor_id", meet.getTopic().getTutor_id());
            bundle_tutor.putString("source", "我-我约的行家");
            bundle_tutor.putString("filtered", "");
            EventCenter.getInstance().send(EventCenter.Target.MAIN_ACTIVITY, EventCenter.Event.GO_TUTOR_DETAIL, bundle_tutor);
        } else {
            Toast.makeText(getActivity(), "网络不给力，订单信息没有获取到哦～", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the list height to the sum of its rows so it can sit inside a scrolling parent. Each
     * row adds its measured height plus 50, and dividers are added between rows; for example, 3
     * rows of 100 px with 2 px dividers give 3*(100+50) + 2*2 = 454.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        View listItem = null;
        int margin = 50;

        // Rows are measured at most as wide as the list, so text wraps the same way it would on
        // screen.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);

        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed back in as the convertView, so an adapter that recycles
            // views measures through a single instance.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0) {
                // The first row gets explicit layout params so measure has params to read when the
                // adapter returns a view without any.
                listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // A height spec of 0 is UNSPECIFIED mode, so each row reports its full natural height.
            listItem.measure(widthMeasureSpec, 0);
            totalHeight = totalHeight + listItem.getMeasuredHeight() + margin;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    // 约见方取消请求
    private void cancelMeet() {
        // Requires meet with topic and tutor_info, which onClick ensures by checking meet before
        // calling. The Bundle carries the order, tutor and topic type to the main activity's
        // cancel flow, with isShowHint set to false.
        Bundle bundle = new Bundle();
        bundle.putString("role", "bull");
        bundle.putString("orderId", orderId);
        bundle.putString("tutor_name", meet.getTopic().getTutor_info().getRealname());
        bundle.putInt("tutor_id", meet.getTopic().getTutor_info().getUser_id());
        bundle.putString("type", meet.getTopic_type());
        bundle.putBoolean("isShowHint", false);
        Message msg = Message.obtain();
        msg.what = EventCenter.Event.CANCEL_MEET.getValue();
        msg.setData(bundle);
        EventCenter.getInstance().send(EventCenter.Target.MAIN_ACTIVITY, msg);
    }

    private void retrieveMeet() {
        // Loads the Meet for orderId and decides whether this page still applies. Server errors
        // stay silent unless they match the 404 check below.
        MeetManager.getInstance().getMeet(orderId
                , new RequestCallbacks.SuccessCallback<Meet>() {
                    @Override
                    public void onRequestSuccess(Meet data) {
                        // Stored before the status checks, so the click handlers see the new Meet
                        // even when updateView is skipped.
                        meet = data;

                        //判断订单是否被取消
                        if ("canceled".equals(UserWaitPay.this.meet.getStatus())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId", orderId);
                            Message msg = Message.obtain();
                            msg.what = EventCenter.Event.user_order.getValue();
                            msg.setData(bundle);
                            EventCenter.getInstance().send(EventCenter.Target.MAIN_ACTIVITY, msg);

                            onBackPressed();
                        } else if (!"arranged".equals(UserWaitPay.this.meet.getStatus()) && !"paid".equals(UserWaitPay.this.meet.getStatus()) && !"divergent".equals(UserWaitPay.this.meet.getStatus())) {
                            updateView(meet);

                        }
                    }
                }

                , new RequestCallbacks.ErrorCallback() {
                    @Override
                    public void onRequestError(int statusCode, final ErrorData error) {
                        // Only a 404 with exactly this message shows the "not your order" toast.
                        // Other errors leave the page unchanged.
                        if (statusCode == 404 && "Meet not found".equals(error.getMessage())) {
                            Toast.makeText(getActivity(), "这不是您的订单，无法查看哦～", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                , new RequestCallbacks.NetErrorCallback() {
                    @Override
                    public void onNetError(String message) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "网络不给力，订单信息没有获取到哦～", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    /**
     * Sends the chosen proposal id with the given status for the current user and order. Only a
     * response whose body reports ok moves on to settlement.
     */
    private void Confirm_Time_Place(int placeId, String state) {
        UpdateTimePlace updateTimePlace = new UpdateTimePlace();
        updateTimePlace.setId(placeId);
        updateTimePlace.setStatus(state);
        // The request runs on the io scheduler and its results are delivered on the main thread,
        // so the callbacks can touch views and post messages directly.
        TutorNetManager.getInstance().getApi(OPENMEETApi.class).putMeetsTimePlacesWithResponse(UserManager.getInstance().getUserId(), orderId, updateTimePlace).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Response<Ok>>() {
            @Override
            public void call(Response<Ok> okResponse) {
                // A missing body or an ok of false ends here without a message, so the user stays
                // on the page and can tap pay again.
                if (okResponse.body() != null && okResponse.body().getOk()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    Message msg = Message.obtain();
                    msg.what = EventCenter.Event.Go_SETTLEMENT.getValue();
                    msg.setData(bundle);
                    EventCenter.getInstance().send(EventCenter.Target.MAIN_ACTIVITY, msg);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Transport failures arrive here; the getActivity() check avoids a toast once the
                // fragment has detached.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络不给力，请稍后再试～", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public boolean onBackPressed() {
        // Returning true tells the caller the back press was handled here.
        if(isFromOrderTopicPage){
            removeFragment();
        }
        removeFragment();
        return true;
    }
}
