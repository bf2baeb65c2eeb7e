/*
 * Shows, for one order, the times and places proposed for a meeting, and sets the title text
 * according to the viewer's role. The order id and role come from the fragment arguments in
 * onCreate. init loads the proposal list into a ListView, and each onResume fetches the Meet again
 * and calls updateView. onDestroy sends two MessageCenter messages so the tutor meet list and the
 * personal center notices are refreshed.
 */
package com.veltadex.mentor.ui.fragment.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.api.MeetApi;
import com.veltadex.mentor.api.TimePlaceApi;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.model.ConfirmTimeAndPlace;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.ui.adapter.TimePlaceListAdapter;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UnselectedTimePlace extends BaseFragment implements View.OnClickListener {

    private static final String TAG = UnselectedTimePlace.class.getSimpleName();

    /**
     * The caller's bundle must use the "orderId" and "role" keys, because those are the only keys
     * onCreate reads.
     */
    public static UnselectedTimePlace newInstance(Bundle bundle) {
        UnselectedTimePlace unselectedTimePlace = new UnselectedTimePlace();
        unselectedTimePlace.setArguments(bundle);
        return unselectedTimePlace;
    }

    /**
     * Writes the same "orderId" and "role" keys that onCreate reads, so the keys in both places
     * must stay in sync.
     */
    public static UnselectedTimePlace newInstance(String orderId, String role){
        Bundle b = new Bundle();
        b.putString("orderId", orderId);
        b.putString("role", role);

        UnselectedTimePlace u = new UnselectedTimePlace();
        u.setArguments(b);

        return u;
    }

    /**
     * Both fields stay null when the fragment was created without arguments.
     */
    private String order_id;
    private String role;
    /**
     * Filled only by the success callback in retrieveMeet.
     */
    Meet meet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
        	order_id = args.getString("orderId");
        	role = args.getString("role");
        }
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.item_time_place_unselected;
    }

    /**
     * Does nothing until meet is loaded. Because the constant is on the left of equals, a null
     * role falls into the else branch instead of throwing.
     */
    final void updateView(){
        if(meet != null){
            setText(R.id.top_bar_text, "行家提出的时间地点");
            if("seller".equals(role)){
                setText(R.id.title, "学员没有选择你提出的时间地点");
            }else{
                setText(R.id.title, "你没有选择行家提出的时间地点");
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon that init registers this listener on; tapping it removes the fragment.
            case R.id.top_bar_lefticon:
                removeFragment();
                break;
        }

    }


    /**
     * Passes only a success listener; the error and net-error listeners are null. Since onResume
     * calls this, the meet is fetched again on every return to the fragment.
     */
    private void retrieveMeet(){
        MeetApi.getInstance().getMeet(order_id, new ApiCallbacks.SuccessListener<Meet>() {
            @Override
            public void onRequestSuccess(Meet data) {
                meet = data;
                updateView();
            }
        }, null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("unselected");
        retrieveMeet();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("unselected");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sent on destroy so the other screens reload after the user leaves this one.
        MessageCenter.getInstance().send(MessageCenter.MessageTarget.FRAGMENT_MEET_AS_TUTOR, MessageCenter.MessageCode.REFLESH_MEETLIST_TUTOR);
        MessageCenter.getInstance().send(MessageCenter.MessageTarget.FRAGMENT_PERSONAL_CENTER, MessageCenter.MessageCode.QUERY_NOTICE);
    }

    @Override
    protected void init() {
        // Sets the same top bar text that updateView sets later, so the bar has a title before the
        // meet arrives.
        setText(R.id.top_bar_text, "行家提出的时间地点");
        setVisibility(R.id.top_bar_righttext, View.GONE);
        setOnClickListener(R.id.top_bar_lefticon, this);
        getProposeTimeAndPlace();

    }

    private void getProposeTimeAndPlace(){
        TimePlaceApi.getInstance().getProposedTimeAndPlace(order_id, new ApiCallbacks.SuccessListener<List<ConfirmTimeAndPlace>>() {
            @Override
            public void onRequestSuccess(final List<ConfirmTimeAndPlace> data) {
                // Keeps the returned list in data_list and builds a new adapter over it for the
                // ListView.
                data_list = data;
                ListView list_view = (ListView)findViewById(R.id.tutor_time_place_list);
                list_view.setAdapter(new TimePlaceListAdapter(getActivity(), data));
            }
        }, new ApiCallbacks.ErrorListener() {
            @Override
            public void onRequestError(int statusCode, ErrorData errorData) {

            }
        }, new ApiCallbacks.NetErrorListener() {
            @Override
            public void onNetError(String message) {

            }
        });
    }

    /**
     * Starts empty and is replaced by the server list once the proposals load.
     */
    List<ConfirmTimeAndPlace> data_list = new ArrayList<ConfirmTimeAndPlace>();

}
