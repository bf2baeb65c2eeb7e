/*
 * Shows a tutor the details of an order that is waiting for payment, fetching the order again each
 * time the fragment resumes. initView tints the progress markers and builds the avatar image
 * options. retrieveMeet stores the fetched order in meet and calls updateView, which uses the
 * topic type and free-time id to choose which time, place and question sections to show.
 * updateView may also request proposed time and place slots and list them. Clicks on the back icon
 * and the user card go through onClick, and onDestroy sends messages to refresh the tutor meet
 * list and to query notices.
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
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.MeetApi;
import com.veltadex.mentor.api.TimePlaceApi;
import com.veltadex.mentor.model.ConfirmTimeAndPlace;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.ui.adapter.TimePlaceAdapter2;
import com.veltadex.mentor.ui.fragment.common.PersonalInformationFragment;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.ImageUrlHelper;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.veltadex.mentor.util.TrackingUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WaitPayFragment extends BaseFragment implements android.view.View.OnClickListener{
	private static final String TAG = WaitPayFragment.class.getSimpleName();
	/**
	 * Read from the "orderId" argument in onCreate and passed unchanged to both API requests; it
	 * stays null if the fragment has no arguments.
	 */
	private String order_id ;
	/**
	 * Null until the first successful fetch; updateView and goUserDetail both check for null
	 * before using it.
	 */
	Meet meet;
	/**
	 * These three id arrays are only iterated in initView, so any id added here gets the same
	 * tint.
	 */
	private int [] point_line_id = new int[]{R.id.point1_left,R.id.point1_right,R.id.point2_left,R.id.point2_right,R.id.point3_left};
	private int [] point_id = new int[]{R.id.data_point01,R.id.data_point02,R.id.data_point03};
	private int [] point_text = new int[]{R.id.point1_text,R.id.point2_text,R.id.point3_text};
	/**
	 * Replaced outright by the list from the proposed time and place request rather than appended
	 * to.
	 */
	List<ConfirmTimeAndPlace> data_list = new ArrayList<ConfirmTimeAndPlace>();
	
	/**
	 * Stores the id under "orderId", the key onCreate reads; the Bundle overload relies on callers
	 * using that same key.
	 */
	public static WaitPayFragment newInstance(String order_id) {
		WaitPayFragment mFragment = new WaitPayFragment();
		Bundle args = new Bundle();
		args.putString("orderId", order_id);
		mFragment.setArguments(args);
		return mFragment;
	}
	public static WaitPayFragment newInstance(Bundle args){
		WaitPayFragment mFragment = new WaitPayFragment();
		mFragment.setArguments(args);
		return mFragment;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
        if (args != null) {
        	order_id = args.getString("orderId");
        }
	}
	
	private DisplayImageOptions displayImageOptions;
	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_tutor_wait_pay;
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setText(R.id.top_bar_text,"订单详情");
		setOnClickListener(R.id.top_bar_lefticon,this);
		
		for (int point : point_line_id) {
			setBackgroundResource(point, R.color.color_f85f48);
		}
		for (int point : point_id) {
			setBackgroundResource(point, R.drawable.spot_order_red);
		}
		for (int text : point_text) {
			setTextColor(text,Color.parseColor("#f85f48"));
		}
		
		// Half the avatar width becomes the corner radius, so a square avatar is drawn as a
		// circle: a width of 120 px gives a radius of 60 px.
		int avatarImageSize = getActivity().getResources().getDimensionPixelSize(R.dimen.user_card_avatar_image_width);
		
		displayImageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.transparent)
				.showImageOnFail(R.color.transparent)
				.showImageOnLoading(R.color.transparent)
				.cacheOnDisk(true).cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(avatarImageSize / 2)).build();
		setOnClickListener(R.id.user_card_layout, this);
	}

	/**
	 * Returns at once if no order has arrived; otherwise it fills the header fields and then picks
	 * sections by free-time id and topic type.
	 */
	final void updateView(){
		if(meet == null){
			return;
		}
		if("voice".equals(meet.getTopic_type())){
			setText(R.id.point4_text,"通话");
		}else{
			setText(R.id.point4_text,"见面");
		}
		setHeaderImage(R.id.user_avatar, ImageUrlHelper.getImageUrl(meet.getOwner().getAvatar()), displayImageOptions);
		TrackingUtil.track(this, meet.getTopic_type(),"seller", meet.getTopic().getTitle());
		setText(R.id.meet_reward,"订单金额:   ¥"+ meet.getPrice());
		setText(R.id.user_name,meet.getOwner().getNickname());
		setText(R.id.meet_id,"订单编号:  "+meet.getOrder_id());
		// Keeps the first 11 characters of the creation date; substring throws if the string is
		// shorter than that.
		setText(R.id.create_time,"发起时间:  "+meet.getDate_created().substring(0, 11));
		// A free-time id of 0 means no fixed slot, -1 shows the free_time_false panel, and any
		// other value shows the fixed place and time from getFree_time.
		if(meet.getFree_time_id()==0){
			findViewById(R.id.free_time_false).setVisibility(View.GONE);
			findViewById(R.id.meet_time_place).setVisibility(View.GONE);
			if("service".equals(meet.getTopic_type()) && !TextUtils.isEmpty(meet.getOwner_remark())){
				setVisibility(R.id.user_question_layout, View.VISIBLE);
				setText(R.id.user_question_text,"捎句话");
				setText(R.id.user_question, meet.getOwner_remark());
			}
			// Example: a service topic whose is_fixture is false skips this branch and the voice
			// branch, so it falls to the else branch and fetches proposed slots.
			if("service".equals(meet.getTopic_type())&&meet.getTopic().is_fixture()&&!TextUtils.isEmpty(meet.getTopic().getFixture())){
				setVisibility(R.id.service_place_layout, View.VISIBLE);
				setText(R.id.service_place,meet.getTopic().getFixture());
			}else if("voice".equals(meet.getTopic_type())){
				setVisibility(R.id.user_question_layout, View.VISIBLE);
				setVisibility(R.id.user_description_layout, View.VISIBLE);
			}else{
				setVisibility(R.id.service_place_layout, View.GONE);
				getProposeTimeAndPlace();
			}
		}else if(meet.getFree_time_id()==-1){
			findViewById(R.id.free_time_false).setVisibility(View.VISIBLE);
			findViewById(R.id.meet_time_place).setVisibility(View.GONE);
		}else{
			findViewById(R.id.free_time_false).setVisibility(View.GONE);
			findViewById(R.id.meet_time_place).setVisibility(View.VISIBLE);
			setText(R.id.free_place, meet.getFree_time().getPlace());
			setText(R.id.free_time, meet.getFree_time().getBeautify_time());
			setVisibility(R.id.user_question_layout, View.VISIBLE);
			setVisibility(R.id.user_description_layout, View.VISIBLE);
			setText(R.id.meet_status_text,"如果您确认后12小时内学员未付款，约见将取消");
		}
		// Runs for every free-time id after the branch above, so for non-service topics it always
		// shows both layouts and overwrites the question and description texts.
		if("service".equals(meet.getTopic_type())){
			if(!TextUtils.isEmpty(meet.getOwner_remark())){
				setVisibility(R.id.user_question_layout, View.VISIBLE);
				setText(R.id.user_question_text,"捎句话");
				setText(R.id.user_question, meet.getOwner_remark());
			}
		}else{
			setVisibility(R.id.user_question_layout, View.VISIBLE);
			setVisibility(R.id.user_description_layout, View.VISIBLE);
			setText(R.id.user_question, meet.getQuestion());
			setText(R.id.user_description,meet.getOwner_description());
		}
	}
	
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.top_bar_lefticon:
			back();
			break;
		case R.id.user_card_layout:
			goUserDetail();
			break;
		default:
			break;
		}
	}

	
	private void cancelMeet(){
		NetworkErrorHandler.showCallDialog(getActivity(), "取消预约请拨打客服",
				"4000-000-000", "tel:4000000000", "工作日 10:00～19:00");
	}

	private void retrieveMeet(){
		// No error or network-error listener is passed, so when the request fails meet and the
		// screen keep their previous state.
		MeetApi.getInstance().getMeet(order_id, new ApiCallbacks.SuccessListener<Meet>() {

			@Override
			public void onRequestSuccess(Meet data) {
				meet = data;
				updateView();
			}
		} , null, null);
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("tutor_data_info");
		// Fetching on every resume means the order is re-read and redrawn when the user comes back
		// to this screen.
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
		// Sent on destroy so other screens update after this one closes: the tutor meet list is
		// refreshed and notices are queried.
		MessageCenter.getInstance().send(MessageCenter.MessageTarget.FRAGMENT_MEET_AS_TUTOR,
				MessageCenter.MessageCode.REFLESH_MEETLIST_TUTOR);
		MessageCenter.getInstance().send(MessageCenter.MessageTarget.FRAGMENT_PERSONAL_CENTER, MessageCenter.MessageCode.QUERY_NOTICE);
	}
	
	private void goUserDetail(){
		if (meet != null) {
			EventTracker.onEvent(getActivity(), "order_click_student");
			// Opens the owner's profile using the owner object and its id from the loaded order.
			PersonalInformationFragment.newInstance(meet.getOwner(), meet.getOwner().getId()).show(); 
		} else {
			Toast.makeText(getActivity(), "网络不给力，订单信息没有获取到哦～", Toast.LENGTH_SHORT).show();
		}
	}

	private void getProposeTimeAndPlace(){
		TimePlaceApi.getInstance().getProposedTimeAndPlace(order_id, new ApiCallbacks.SuccessListener<List<ConfirmTimeAndPlace>>() {
			@Override
			public void onRequestSuccess(List<ConfirmTimeAndPlace> data) {
				data_list = data;
				// An empty result leaves time_place_layout in whatever visibility the layout gives
				// it.
				if(data_list.size() != 0){
					setVisibility(R.id.time_place_layout, View.VISIBLE);
				    ListView timePlaceList =(ListView) findViewById(R.id.time_place_list);
				    timePlaceList.setAdapter(new TimePlaceAdapter2(getActivity(), data, "seller"));
				}
			}
		},new ApiCallbacks.ErrorListener() {
			
			@Override
			public void onRequestError(int statusCode, ErrorData errorData) {
				// The response can arrive after the fragment has left its activity, so the toast
				// is skipped when getActivity returns null.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "约见时间地点没有获取到哦～", Toast.LENGTH_SHORT).show();
				}
			}
		},new ApiCallbacks.NetErrorListener() {
			
			@Override
			public void onNetError(String msg) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络不给力，约见时间地点没有获取到哦～", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Sets the list's height to the sum of its measured rows plus the dividers between them, so
	 * every row is laid out at once. Example: three rows of 80 px with a 2 px divider give 240 + 2
	 * × 2 = 244 px.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter(); 
        if (listAdapter == null) {
        	return;
        }
        int totalHeight = 0,i=0;
        View listItem = null;
        // Rows may be narrower than the list but no wider; a height spec of 0 is UNSPECIFIED mode,
        // so each row takes its natural height.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (i = 0; i < listAdapter.getCount(); i++) {
            // The previous row's view is passed back as convertView, so an adapter that recycles
            // views can reuse one view for all rows.
            listItem = listAdapter.getView(i, listItem, listView);
            // Only the first view gets explicit MATCH_PARENT width and WRAP_CONTENT height params,
            // because later rows are passed that same view as convertView.
            if(i==0){
            	ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        				ViewGroup.LayoutParams.WRAP_CONTENT);
            	listItem.setLayoutParams(layoutParams );
            }
            listItem.measure(width, 0);
            totalHeight += listItem.getMeasuredHeight(); 
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There is one divider fewer than the number of rows, which is why the row count is
        // reduced by one.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();

    }
}
