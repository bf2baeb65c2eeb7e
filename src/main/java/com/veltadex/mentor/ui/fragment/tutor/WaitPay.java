/*
 * Shows a tutor the details of an order that is waiting for the student's payment. The order id
 * comes in through the fragment arguments and is read in onCreate. Each onResume fetches the order
 * as a Meet; the success callback stores it in meet and calls updateView to fill the layout.
 * Depending on the order's free time id and topic type, updateView may start a second request that
 * lists proposed times and places. init colours the progress markers and builds the round-avatar
 * image options that updateView uses, and onDestroy messages two other screens to refresh.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.veltadex.mentor.R;
import com.veltadex.mentor.api.MeetApi;
import com.veltadex.mentor.api.TimePlaceApi;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.model.ConfirmTimeAndPlace;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.ui.adapter.TimePlaceAdapter2;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.ui.fragment.common.PersonalInformationFragment;
import com.veltadex.mentor.util.ImageUrlHelper;
import com.veltadex.mentor.util.TrackingUtil;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.veltadex.mentor.core.message.MessageCenter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 待付款订单详情页面（导师）
 */
public class WaitPay extends BaseFragment implements View.OnClickListener {

    private final static String TAG = WaitPay.class.getSimpleName();
    /**
     * View ids that init paints the same red: five connector lines, three dots and three step
     * labels.
     */
    private int[] point_line_id = new int[]{R.id.point1_left, R.id.point1_right, R.id.point2_left, R.id.point2_right, R.id.point3_left};
    private int[] point_id = new int[]{R.id.data_point01, R.id.data_point02, R.id.data_point03};
    private int[] point_text = new int[]{R.id.point1_text, R.id.point2_text, R.id.point3_text};
    /**
     * Key for both the order request and the proposed time request; stays null when the arguments
     * or the "orderId" entry are missing.
     */
    private String order_id;
    /**
     * Null until the first successful getMeet response and replaced on every resume; updateView
     * and goUserDetail both check it for null.
     */
    Meet meet;
    List<ConfirmTimeAndPlace> data_list = new ArrayList<ConfirmTimeAndPlace>();
    private DisplayImageOptions displayImageOptions;

    public static WaitPay newInstance(String orderId) {
        WaitPay wait_pay = new WaitPay();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        wait_pay.setArguments(bundle);
        return wait_pay;
    }

    /**
     * The bundle must hold the order id as a string under "orderId", or onCreate leaves order_id
     * null.
     */
    public static WaitPay newInstance(Bundle bundle) {
        WaitPay wait_pay = new WaitPay();
        wait_pay.setArguments(bundle);
        return wait_pay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            order_id = bundle.getString("orderId");
        }
    }


    /**
     * Does nothing while meet is null. The topic type "voice" labels step four as a call, and any
     * other type labels it as a meeting.
     */
    final void updateView() {
        if(meet!=null) {
            if("voice".equals(meet.getTopic_type())){
                setText(R.id.point4_text, "通话");
            }else{
                setText(R.id.point4_text, "见面");
            }
            setHeaderImage(R.id.user_avatar, ImageUrlHelper.getImageUrl(meet.getOwner().getAvatar()),displayImageOptions);
            TrackingUtil.track(this,meet.getTopic_type(),"seller", meet.getTopic().getTitle());
            setText(R.id.meet_reward, "订单金额:   ¥" + meet.getPrice());
            setText(R.id.user_name, meet.getOwner().getNickname());
            setText(R.id.meet_id, "订单编号:  "+meet.getOrder_id());
            // Keeps only the first eleven characters of the creation date; a string shorter than
            // eleven throws StringIndexOutOfBoundsException.
            setText(R.id.create_time, "发起时间:  "+meet.getDate_created().substring(0, 11));
            // A free time id of 0 hides both time blocks, -1 shows the free_time_false block, and
            // any other value shows the chosen place and time from getFree_time.
            if (meet.getFree_time_id() == 0) {
                findViewById(R.id.free_time_false).setVisibility(View.GONE);
                findViewById(R.id.meet_time_place).setVisibility(View.GONE);
                if("service".equals(meet.getTopic_type())&& !TextUtils.isEmpty(meet.getOwner_remark())){
                    setVisibility(R.id.user_question_layout, View.VISIBLE);
                    setText(R.id.user_question_text, "捎句话");
                    setText(R.id.user_question, meet.getOwner_remark());
                }
                // Only the last else branch asks the server for proposed times. For example, a
                // service topic with no fixture, or any type other than service or voice, reaches
                // getProposeTimeAndPlace.
                if("service".equals(meet.getTopic_type())&&meet.getTopic().is_fixture()
                        &&!TextUtils.isEmpty(meet.getTopic().getFixture())){
                    setVisibility(R.id.service_place_layout,View.VISIBLE);
                    setText(R.id.service_place,meet.getTopic().getFixture());
                }else if("voice".equals(meet.getTopic_type())){
                    setVisibility(R.id.user_question_layout,View.VISIBLE);
                    setVisibility(R.id.user_description_layout,View.VISIBLE);
                } else{
                    setVisibility(R.id.service_place_layout,View.GONE);
                    getProposeTimeAndPlace();
                }
            } else if (meet.getFree_time_id() == -1) {
                findViewById(R.id.free_time_false).setVisibility(View.VISIBLE);
                findViewById(R.id.meet_time_place).setVisibility(View.GONE);
            } else {
                findViewById(R.id.free_time_false).setVisibility(View.GONE);
                findViewById(R.id.meet_time_place).setVisibility(View.VISIBLE);
                setText(R.id.free_place, meet.getFree_time().getPlace());
                setText(R.id.free_time, meet.getFree_time().getBeautify_time());
                setVisibility(R.id.user_question_layout, View.VISIBLE);
                setVisibility(R.id.user_description_layout, View.VISIBLE);
                setText(R.id.meet_status_text, "如果您确认后12小时内学员未付款，约见将取消");
            }
            // This runs after every free time branch. For service topics it repeats the remark
            // setup from above. For every other type it always shows the question and description,
            // overriding any visibility set earlier.
            if("service".equals(meet.getTopic_type())) {
                if(!TextUtils.isEmpty(meet.getOwner_remark())){
                    setVisibility(R.id.user_question_layout, View.VISIBLE);
                    setText(R.id.user_question_text, "捎句话");
                    setText(R.id.user_question, meet.getOwner_remark());
                }
            }else{
                setVisibility(R.id.user_question_layout, View.VISIBLE);
                setVisibility(R.id.user_description_layout, View.VISIBLE);
                setText(R.id.user_question, meet.getQuestion());
                setText(R.id.user_description, meet.getOwner_description());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon and the user card are registered in init, so no other id reaches this
        // switch.
        switch (v.getId()) {
            case R.id.top_bar_lefticon:
                removeFragment();
                break;
            case R.id.user_card_layout:
                goUserDetail();
                break;
        }
    }

    private void retrieveMeet(){
        // Only a success listener is given, so a failed request leaves meet and the view as they
        // were.
        MeetApi.getInstance().getMeet(order_id,new ApiCallbacks.SuccessListener<Meet>() {
            @Override
            public void onRequestSuccess(Meet meet_data) {
                meet = meet_data;
                updateView();
            }
        },null,null);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("tutor_data_info");
        // Fetching again on every resume keeps the page current after the user returns from
        // another screen.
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
        // Tells the tutor order list to reload and the personal center to query notices, so both
        // can reflect changes made here.
        MessageCenter.getInstance().send(MessageCenter.MessageTarget.FRAGMENT_MEET_AS_TUTOR,
                MessageCenter.MessageCode.REFLESH_MEETLIST_TUTOR);
        MessageCenter.getInstance().send(MessageCenter.MessageTarget.FRAGMENT_PERSONAL_CENTER,
                MessageCenter.MessageCode.QUERY_NOTICE);
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.fragment_tutor_wait_pay;
    }

    @Override
    protected void init() {
        setText(R.id.top_bar_text, "订单详情");
        setOnClickListener(R.id.top_bar_lefticon, this);
        // Colours every progress marker red, so this order is shown with all steps active.
        for (int resid : point_line_id) {
            setBackgroundResource(resid, R.color.color_f85f48);
        }
        for (int resid : point_id) {
            setBackgroundResource(resid, R.drawable.spot_order_red);
        }
        for (int resid : point_text) {
            setTextColor(resid, Color.parseColor("#f85f48"));
        }
        // Half the avatar width becomes the corner radius, which makes the avatar a circle; a 120
        // px width gives a radius of 60.
        int imageSize = getActivity().getResources().getDimensionPixelSize(
                R.dimen.user_card_avatar_image_width);
        // Transparent placeholders stand in for an empty URI, a failed load and loading in
        // progress.
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.transparent)
                .showImageOnFail(R.color.transparent)
                .showImageOnLoading(R.color.transparent)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(imageSize / 2))
                .build();
        setOnClickListener(R.id.user_card_layout,this);
    }

    //获取理想时间地点
    private void getProposeTimeAndPlace() {
        TimePlaceApi.getInstance().getProposedTimeAndPlace(order_id, new ApiCallbacks.SuccessListener<List<ConfirmTimeAndPlace>>() {
            @Override
            public void onRequestSuccess(List<ConfirmTimeAndPlace> data_l) {
                // Replaces the field with the server's list; an empty list leaves
                // time_place_layout hidden.
                data_list = data_l;
                if (data_list.size() != 0) {
                    setVisibility(R.id.time_place_layout, View.VISIBLE);
                    ListView list_view = (ListView) findViewById(R.id.time_place_list);
                    list_view.setAdapter(new TimePlaceAdapter2(getActivity(), data_l, "seller"));
                }
            }
        }, new ApiCallbacks.ErrorListener() {
            @Override
            public void onRequestError(int requestStatusCode, ErrorData error) {
                // The fragment may be detached by the time the callback runs, and getActivity is
                // then null, so the toast is skipped.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "约见时间地点没有获取到哦～", Toast.LENGTH_SHORT).show();
                }
            }
        }, new ApiCallbacks.NetErrorListener() {
            @Override
            public void onNetError(String info) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络不给力，约见时间地点没有获取到哦～", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void cancelMeet() {
        // Opens a dialog that offers to call support by phone, with the number and its working
        // hours.
        NetworkErrorHandler.showCallDialog(getActivity(), "取消预约请拨打客服", "4000-000-000", "tel:4000000000", "工作日 10:00～19:00");
    }

    private void goUserDetail() {
        // Without a loaded order there is no owner to open, so the user gets a toast instead.
        if (meet != null) {
            EventTracker.onEvent(getActivity(),"order_click_student");
            PersonalInformationFragment.newInstance(meet.getOwner(),meet.getOwner().is_tutor()).showMe();
        } else {
            Toast.makeText(getActivity(), "网络不给力，订单信息没有获取到哦～", Toast.LENGTH_SHORT).show();
        }
    }

    //按子项总高度设置 ListView 的高度
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // A list with no adapter has nothing to measure and keeps its current height.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // 复用的子项视图
        View listItem = null;
        // Rows are measured no wider than the list's current width, and the height spec 0 leaves
        // each row's height unconstrained.
        int maxWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row's view is passed back as the convertView, so an adapter that
            // recycles views builds every row into one object.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0) {
                // The first row gets match-parent width and wrap-content height params before its
                // first measure; a recycled view keeps them for later rows.
                listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            listItem.measure(maxWidth, 0);
            totalHeight += listItem.getMeasuredHeight();

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. For example, three rows of 100 px with a 2
        // px divider give 300 + 2 × 2 = 304 px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        // New layout params take effect only after a layout pass, which this requests.
        listView.requestLayout();
    }

}
