/*
 * Lets a tutor build up to three time-and-place items for an order and submit them. Tapping the
 * add area appends a TimePlaceItem view to time_place_area, but it refuses a new item while the
 * last one lacks a time or place. Deletions come back as a MessageCenter message that mHandler
 * handles. Submitting reads each child's calendar tag and place texts into request entries and
 * asks for confirmation in a dialog. confirmMeet then confirms the meet, and only on that success
 * adds the time-places, notifies the main activity and pops the back stack. initView binds the
 * views and registers the handler, and onDestroy unregisters it.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.AccountApi;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.MeetApi;
import com.veltadex.mentor.api.TimePlaceApi;
import com.veltadex.mentor.common.view.util.KeyboardUtils;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.screen.ScreenSizeManager;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.message.MessageCenter.MessageCode;
import com.veltadex.mentor.core.message.MessageCenter.MessageTarget;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.model.TimeAndPlace;
import com.veltadex.mentor.model.request.ProposeTimeAndPlaceListReq;
import com.veltadex.mentor.ui.widget.TimePlaceItem;
import com.veltadex.mentor.util.DateUtils;
import com.veltadex.mentor.common.view.util.DensityUtil;
import com.veltadex.mentor.util.EventTracker2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class ProposeTimeAndPlaceFragment extends BaseFragment implements  View.OnClickListener {

    /**
     * The "add" button area; it is hidden once three items exist and shown again when an item is
     * deleted.
     */
    private LinearLayout add_time_place_area ;
    /**
     * Each child is one item view, so the child count is the item count, which AddView caps at
     * three.
     */
    LinearLayout time_place_area;
    /**
     * Set by the constructor, or by initView from the "orderId" argument, which takes precedence
     * when arguments exist.
     */
    String orderId;
    private String city;
    public ProposeTimeAndPlaceFragment() {
    }

    /**
     * Stores orderId and city; initView replaces both if arguments were set.
     */
    public ProposeTimeAndPlaceFragment(String url, String orderId, boolean shouldVerifyUser,
                                       boolean noNeedToLogin, String http, String city) {
        this.orderId = orderId;
        this.city = city;
    }


    /**
     * initView reads the bundle's "orderId" and "city" keys.
     */
    public static ProposeTimeAndPlaceFragment newInstance(Bundle arguments){
        ProposeTimeAndPlaceFragment proposeTimeAndPlaceFragment = new ProposeTimeAndPlaceFragment();
        proposeTimeAndPlaceFragment.setArguments(arguments);
        return proposeTimeAndPlaceFragment;
    }
    private Handler mHandler ;

    /**
     * Registered under FRAGMENT_PROPOSE_TIME_PLACE. For a delete message, msg.obj is the item's
     * root view, and removing it drops the count below three, so the add area is shown again.
     */
    private void initHandler(){
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                MessageCode messageCode = MessageCode.fromCode(msg.what);
                switch (messageCode){
                    case DETELE_ZHI:
                        // a time/place item asked to be removed from the list
                        View view = (View)msg.obj ;
                        if(time_place_area.getChildCount() > 0) {
                            time_place_area.removeView(view);
                            add_time_place_area.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        };
        MessageCenter.getInstance().register(MessageTarget.FRAGMENT_PROPOSE_TIME_PLACE,mHandler);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.top_bar_lefticon:
                // Hides the soft keyboard before going back.
                KeyboardUtils.hideSoftInput(getActivity());
                back();
                break;
            case R.id.add_time_place:
                AddView();
                // The analytics event carries the user id, user name and the order id under "to".
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("mID", AccountApi.getInstance().getUserId());
                map.put("mName", UserManager.getInstance().getUserName());
                map.put("to", orderId);
                EventTracker2.trackEvent(getActivity(), "行家在某次约见内添加时间地点", map);
                break;
            case R.id.propose_time_and_place_button_area:
                // Builds one request entry per child, in display order.
                List<ProposeTimeAndPlaceListReq.TimeAndPlace> timePlacelist =new ArrayList();
                for (int i = 0;i < time_place_area.getChildCount() ; i ++){
                    ProposeTimeAndPlaceListReq.TimeAndPlace timePlace = new ProposeTimeAndPlaceListReq.TimeAndPlace();
                    // The time comes from the Calendar tag stored under R.id.calendar on the time
                    // view, not from its text; a null tag means no time was picked.
                    Calendar date = (Calendar) time_place_area.getChildAt(i).findViewById(R.id.text_view_time).getTag(R.id.calendar);
                    String place = ((TextView) time_place_area.getChildAt(i).findViewById(R.id.text_view_place_title)).getText().toString();
                    // The title text goes into place and the detail text into placeTitle; they are
                    // sent joined by one space, so "Cafe" and "2F" become "Cafe 2F".
                    String placeTitle = ((TextView) time_place_area.getChildAt(i).findViewById(R.id.text_view_place_detail)).getText().toString();
                    // Only the time and the place title are required; an empty detail passes. One
                    // incomplete item aborts the whole submit.
                    if(date ==null ||TextUtils.isEmpty(place)){
                        Toast.makeText(getActivity(),"您有未添加的时间或者地点",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    timePlace.setTime(DateUtils.format(date));
                    timePlace.setPlace(place+" "+placeTitle);
                    timePlacelist.add(timePlace);

                }
                // The loop returns on any incomplete item, so reaching here means every item was
                // added. With zero items there is nothing to propose, so the same toast is shown.
                if (timePlacelist.isEmpty()) {
                    Toast.makeText(getActivity(),"您有未添加的时间或者地点",Toast.LENGTH_SHORT).show();
                } else if (timePlacelist.size() ==  time_place_area.getChildCount()){
                    showSubmitTimePlaces(getActivity(),timePlacelist);
                }

                break;
        }
    }

    /**
     * Both branches build the same item view with a top margin. The empty-list branch skips the
     * check that the last item is complete, because there is no last item yet.
     */
    private void AddView() {
       View view ;
        if (time_place_area.getChildCount() ==0) {
            // The container is made visible when its first item is added.
            time_place_area.setVisibility(View.VISIBLE);
            TimePlaceItem timePlace = new TimePlaceItem(getActivity(),city);
            view = timePlace.getView();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(0,getResources().getDimensionPixelSize(R.dimen.meet_select_time_and_place_item_margin_top),0,0);
            view.setLayoutParams(params);
            time_place_area.addView(view);
            if(time_place_area.getChildCount() > 2) {
                findViewById(R.id.add_time_place).setVisibility(View.GONE);
            }

        } else {

            // With three items, tapping add only shows a toast; the add area is normally already
            // hidden by then.
            if(time_place_area.getChildCount() == 3){
                showShortToast("您已经提出了三个时间地点哦～");
                return ;
            }
            // The last item's time is checked by its displayed text here, whereas submit checks
            // the Calendar tag.
            String date = ((TextView) time_place_area.getChildAt(time_place_area.getChildCount()-1).findViewById(R.id.text_view_time)).getText().toString();
            String place = ((TextView) time_place_area.getChildAt(time_place_area.getChildCount()-1).findViewById(R.id.text_view_place_title)).getText().toString();
            if (TextUtils.isEmpty(date)||TextUtils.isEmpty(place)){
                showShortToast("您有未添加的时间或者地点");
            }else{
                TimePlaceItem timePlace = new TimePlaceItem(getActivity(),city);
                view = timePlace.getView();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                params.setMargins(0,getResources().getDimensionPixelSize(R.dimen.meet_select_time_and_place_item_margin_top),0,0);
                view.setLayoutParams(params);
                time_place_area.addView(view);
                // Hides the add area once the count reaches three.
                if(time_place_area.getChildCount() > 2) {
                    findViewById(R.id.add_time_place).setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Chains two requests: addTimePlaces is only issued from confirmMeet's success callback, so
     * time-places are sent only after the meet is confirmed. The activity is captured once, before
     * both requests, and used for the toast and the event.
     */
    final void confirmMeet(final List<ProposeTimeAndPlaceListReq.TimeAndPlace> timePlaceList){
        final Activity activity = getActivity();
        // Gives the shared MeetApi instance the context before the call.
        MeetApi.getInstance().setContext(activity);
        MeetApi.getInstance().confirmMeet(orderId,new ApiCallbacks.SuccessListener<Meet>() {
            @Override
            public void onRequestSuccess(Meet meet) {
                TimePlaceApi.getInstance().addTimePlaces(orderId, timePlaceList, new ApiCallbacks.SuccessListener<List<TimeAndPlace>>() {
                    @Override
                    public void onRequestSuccess(List<TimeAndPlace> data) {
                        Toast.makeText(activity,"提出时间地点成功",Toast.LENGTH_SHORT).show();
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("mID", AccountApi.getInstance().getUserId());
                        map.put("mName", UserManager.getInstance().getUserName());
                        map.put("to", orderId);
                        EventTracker2.trackEvent(activity, "行家在某次约见内添加时间地点成功", map);
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId",orderId);
                        // Tells the main activity to move this order to the WAIT_PAY state,
                        // passing its orderId, before the back stack is popped.
                        Message message = Message.obtain();
                        message.what = MessageCode.WAIT_PAY.getCode();
                        message.setData(bundle);
                        MessageCenter.getInstance().sendMessage(MessageTarget.MAIN_ACTIVITY,message);
                        popBackStack(2);
                    }
                },null,null);
            }
        },null,null);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired: it starts in onResume and ends in onPause under the same page
        // name.
        MobclickAgent.onPageStart("new_propose_time_and_place");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("new_propose_time_and_place");
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_propose_time_and_place_new;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // When there are no arguments, the constructor values stay; with the no-arg constructor
        // they stay null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            orderId = arguments.getString("orderId");
            city = arguments.getString("city");
        }
        setText(R.id.top_bar_text,"提出时间地点");
        setOnClickListener(R.id.top_bar_lefticon,this);
        time_place_area = (LinearLayout)findViewById(R.id.time_place_area);
        add_time_place_area = (LinearLayout)findViewById(R.id.add_time_place);
        add_time_place_area.setOnClickListener(this);
        setOnClickListener(R.id.propose_time_and_place_button_area,this);
        setOnClickListener(R.id.top_bar_righticon,this);
        // Registered last, after time_place_area is bound, because the handler removes views from
        // it.
        initHandler();
    }

    /**
     * Does nothing when context is null, as when getActivity() is called on a detached fragment.
     * Only the OK button submits, via confirmMeet; cancel and outside taps just close the dialog.
     */
    public void showSubmitTimePlaces(Activity context, final List<ProposeTimeAndPlaceListReq.TimeAndPlace> timePlaces) {


        if (context != null) {
            final Dialog dialog = new AlertDialog.Builder(context).create();
            View dialogContainer = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_show_timeplaces_successful, null);

            dialogContainer.findViewById(R.id.submit_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  dialog.dismiss();
                }
            });
            dialogContainer.findViewById(R.id.submit_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmMeet(timePlaces);
                    dialog.dismiss();
                }
            });
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
            int SCREEN_WIDTH = ScreenSizeManager.getInstance().getScreenSize().width;
            int SCREEN_HEIGHT = ScreenSizeManager.getInstance().getScreenSize().height;
            // The dialog is sized from the screen: 27 dp narrower and 200 dp shorter. For example,
            // a 1080×1920 screen at 3× density gives 999×1320 px.
            dialog.getWindow().setContentView(dialogContainer, new LinearLayout.LayoutParams(SCREEN_WIDTH - DensityUtil.dip2px(context, 27), SCREEN_HEIGHT - DensityUtil.dip2px(context, 200)));
            dialog.getWindow().setGravity(Gravity.CENTER);
            // let the dialog take focus so the soft keyboard can be used in it
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and clearing pending messages keeps a queued delete from reaching the
        // handler after the fragment is destroyed.
        MessageCenter.getInstance().unregister(MessageTarget.FRAGMENT_PROPOSE_TIME_PLACE);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The parameters named fromAlpha, toAlpha, fromScale and toScale are passed to
     * TranslateAnimation as the from/to X and from/to Y deltas. The view shrinks to zero around
     * its top-right corner (pivot x 1, y 0) while it slides with an overshoot, both over 1000 ms.
     * AnimationSet(false) lets each animation keep its own interpolator.
     */
    public void slideview(float fromAlpha, float toAlpha, float fromScale, float toScale, final View view) {

       findViewById(R.id.add_time_place).setVisibility(View.GONE);
        Animation animation1 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation1.setDuration(1000);

        //Translate
        TranslateAnimation animation2 = new TranslateAnimation(fromAlpha, toAlpha, fromScale, toScale);
        animation2.setInterpolator(new OvershootInterpolator());
        animation2.setDuration(1000);
        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // After clearing the animation, the view is laid out with left at the add area's
                // right edge, top and right at 100, and bottom at the add area's top.
                view.clearAnimation();
                int viewleft = findViewById(R.id.add_time_place).getRight();
                int viewright = 100;
                int viewtop = 100;
                int viewbottom = findViewById(R.id.add_time_place).getTop();

                view.layout(viewleft, viewtop, viewright, viewbottom);

            }

        });
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(animation1);
        animationSet.addAnimation(animation2);
        view.startAnimation(animationSet);

    }

}
