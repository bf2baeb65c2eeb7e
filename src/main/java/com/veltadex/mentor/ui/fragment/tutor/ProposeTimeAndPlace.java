/*
 * Lets an expert propose up to three meeting times and places for one order, then submit them.
 * Each row in time_place_area is a view built by r and added by AddView; a row is removed when a
 * DETELE_ZHI message carrying that view reaches this fragment's handler through MessageCenter.
 * Submitting reads every row, checks it, and shows a confirmation dialog whose OK button calls
 * confirmMeet. confirmMeet chains two requests and, on success, sends WAIT_PAY with the orderId to
 * the main activity and closes the screen. init must run before any click, because it looks up the
 * views and registers the handler that onDestroy unregisters.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import com.veltadex.mentor.core.b.b_2;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.e.f_2;
import com.veltadex.mentor.api.MeetApi;
import com.veltadex.mentor.f.bc;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.model.TimeAndPlace;
import com.veltadex.mentor.model.request.ProposeTimeAndPlaceListReq;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.ui.widget.r;
import com.veltadex.mentor.util.dd;
import com.veltadex.mentor.util.dz;
import com.veltadex.mentor.util.i;
import com.veltadex.mentor.util.j;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 提出约见时间和地点的页面
 *
 */

@SuppressLint("ValidFragment")
public class ProposeTimeAndPlace extends BaseFragment implements OnClickListener {


    /**
     * Holds one child view per proposed time and place, in the order they were added; its child
     * count drives the three-row limit.
     */
    LinearLayout time_place_area;
    private LinearLayout add_time_place_area;

    String orderId;

    private String city;

    /**
     * Created in initHandler and registered with MessageCenter; onDestroy unregisters it and
     * clears its queue.
     */
    private Handler mHandler;

    public ProposeTimeAndPlace() {

    }

    public static ProposeTimeAndPlace newInstance(Bundle data) {
        ProposeTimeAndPlace f = new ProposeTimeAndPlace();
        f.setArguments(data);
        return f;
    }


    /**
     * Only _orderId and city are stored; the title, cache, colour and tag arguments are ignored. A
     * fragment recreated by the system goes through the no-argument constructor, so only values
     * passed through newInstance's Bundle and read in init survive that.
     */
    public ProposeTimeAndPlace(String _title, String _orderId,
                               boolean _fullcache, boolean _backgroudcolor, String _innerTag,
                               String city) {
        this.orderId = _orderId;
        this.city = city;
    }


    private void initHandler() {

        // The no-argument Handler binds to the Looper of the thread running init, so messages are
        // handled on that thread.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {

                switch (MessageCenter.MessageCode.fromValue(msg.what)) {
                    case DETELE_ZHI:
                        // msg.obj must be the row view itself; removeView matches it by identity
                        // among the children.
                        final View imageView = (View) msg.obj;

                        if (time_place_area.getChildCount() > 0) {
                            time_place_area.removeView(imageView);
                        }
                        // Removing a row from a full list of three leaves two, so the add button
                        // becomes visible again.
                        if (time_place_area.getChildCount() < 3) {
                            add_time_place_area.setVisibility(View.VISIBLE);
                        }

                        break;

                    default:
                        break;
                }
            }
        };

        // Without this registration, delete messages sent to FRAGMENT_PROPOSE_TIME_PLACE would
        // never reach this fragment.
        MessageCenter.getInstance().register(MessageCenter.MessageTarget.FRAGMENT_PROPOSE_TIME_PLACE, mHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.top_bar_lefticon:
                dd.a(getActivity());
                removeFragment();
                break;

            case R.id.propose_time_and_place_button_area:

                final List<ProposeTimeAndPlaceListReq.TimeAndPlace> postList = new ArrayList<ProposeTimeAndPlaceListReq.TimeAndPlace>();

                // Rows are read in display order, so postList keeps the order in which the user
                // added them.
                for (int index = 0; index < time_place_area.getChildCount(); index++) {
                    ProposeTimeAndPlaceListReq.TimeAndPlace data = new ProposeTimeAndPlaceListReq.TimeAndPlace();

                    // A row counts as having a time only if a Calendar is stored as a tag under
                    // R.id.calendar; the shown text is not checked here.
                    Calendar text_view_time = (Calendar) time_place_area.getChildAt(index).findViewById(R.id.text_view_time).getTag(R.id.calendar);
                    String text_view_place_title = ((TextView) time_place_area.getChildAt(index).findViewById(R.id.text_view_place_title)).getText().toString();
                    String text_view_place_detail = ((TextView) time_place_area.getChildAt(index).findViewById(R.id.text_view_place_detail)).getText().toString();

                    // The first incomplete row aborts the whole submit, so nothing is sent until
                    // every row has both a time and a place title.
                    if (text_view_time == null || TextUtils.isEmpty(text_view_place_title)) {
                        Toast.makeText(getActivity(), "您有未添加的时间或者地点", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    data.setTime(i.b(text_view_time));
                    // Title and detail are sent as one string joined by a space; for example
                    // "Cafe" and "2F" become "Cafe 2F", and an empty detail leaves a trailing
                    // space.
                    data.setPlace(text_view_place_title + " " + text_view_place_detail);
                    postList.add(data);
                }

                // Always true once reached, because any incomplete row returns early above. With
                // no rows there is nothing to propose, so the same toast is shown.
                if (postList.isEmpty()) {
                    Toast.makeText(getActivity(), "您有未添加的时间或者地点", Toast.LENGTH_SHORT).show();
                } else if (postList.size() == time_place_area.getChildCount()) {
                    // Opens the confirmation dialog; the request itself is sent only from its OK
                    // button.
                    showSubmitTimePlaces(getActivity(), postList);
                }

                break;


            case R.id.add_time_place:
                AddView();

                // Logs an analytics event with the current user's id and real name and the orderId
                // as "to", whether or not AddView actually added a row.
                HashMap<String, Object> map1 = new HashMap<String, Object>();
                map1.put("mID", f_2.a().b("id"));
                map1.put("mName", f_2.a().a("realname"));
                map1.put("to", orderId);
                dz.a(getActivity(), "行家在某次约见内添加时间地点", map1);

                break;

            default:
                break;
        }
    }

    /**
     * With no rows, adds the first row without any check. With three rows, refuses with a toast.
     * With one or two rows, adds another only if the last row shows both a time and a place title.
     */
    private void AddView() {

        if (time_place_area.getChildCount() == 0) {

            time_place_area.setVisibility(View.VISIBLE);
            // The row view is created with the city, so every new row gets the same city from this
            // fragment.
            View choose_time_place = new r(getActivity(), city).a();
            LinearLayout.LayoutParams newparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            newparams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.meet_select_time_and_place_item_margin_top), 0, 0);
            choose_time_place.setLayoutParams(newparams);
            time_place_area.addView(choose_time_place);

            // 去除添加按钮
            if (time_place_area.getChildCount() > 2) {
                findViewById(R.id.add_time_place).setVisibility(View.GONE);
            }

        } else if (time_place_area.getChildCount() == 3) {
            showShortToast("您已经提出了三个时间地点哦～");
        } else {

            // Unlike submit, this checks the visible time text instead of the Calendar tag.
            String text_view_time = ((TextView) time_place_area.getChildAt(time_place_area.getChildCount() - 1).findViewById(R.id.text_view_time)).getText().toString();

            String text_view_place_title = ((TextView) time_place_area.getChildAt(time_place_area.getChildCount() - 1).findViewById(R.id.text_view_place_title)).getText().toString();

            if (TextUtils.isEmpty(text_view_time) || TextUtils.isEmpty(text_view_place_title)) {
                showShortToast("您有未添加的时间或者地点");
            } else {
                View choose_time_place = new r(getActivity(), city).a();


                LinearLayout.LayoutParams newparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                newparams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.meet_select_time_and_place_item_margin_top), 0, 0);
                choose_time_place.setLayoutParams(newparams);
                time_place_area.addView(choose_time_place);

                // 去除添加按钮
                if (time_place_area.getChildCount() > 2) {
                    // Adding the third row hides the add button; for example, with two rows the
                    // count becomes 3 and 3 > 2.
                    findViewById(R.id.add_time_place).setVisibility(View.GONE);
                }

            }

        }
    }


    /**
     * Runs two requests in sequence: the second, bc.a().a(orderId, list, ...), starts only after
     * confirmMeet succeeds. The null arguments pass no extra listeners, so nothing here reacts to
     * a failed request.
     */
    final void confirmMeet(final List<ProposeTimeAndPlaceListReq.TimeAndPlace> list) {

        // The activity is read once, before the requests, so the callbacks use this reference
        // instead of calling getActivity later.
        final Activity activity = getActivity();
        MeetApi.getInstance().setActivity(activity);
        MeetApi.getInstance().confirmMeet(orderId, new ApiCallbacks.SuccessListener<Meet>() {

            @Override
            public void onRequestSuccess(final Meet _meet) {

                bc.a().a(orderId, list,
                        new ApiCallbacks.SuccessListener<List<TimeAndPlace>>() {
                            @Override
                            public void onRequestSuccess(List<TimeAndPlace> _timeAndPlaces) {
                                Toast.makeText(activity, "提出时间地点成功", Toast.LENGTH_SHORT).show();

                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("mID", f_2.a().b("id"));
                                map.put("mName", f_2.a().a("realname"));
                                map.put("to", orderId);
                                dz.a(activity, "行家在某次约见内添加时间地点成功", map);

                                // The main activity receives WAIT_PAY with the orderId in the
                                // message data bundle under "orderId".
                                Bundle dataBundle = new Bundle();
                                dataBundle.putString("orderId",
                                        orderId);

                                Message msg = Message.obtain();
                                msg.what = MessageCenter.MessageCode.WAIT_PAY.getValue();
                                msg.setData(dataBundle);
                                MessageCenter.getInstance().send(
                                        MessageCenter.MessageTarget.MAIN_ACTIVITY,
                                        msg);
                                // removeFragment is called twice in a row, once per call.
                                removeFragment();
                                removeFragment();
                            }
                        }, null, null);
            }
        }, null, null);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end use the same name so the analytics tool can pair them.
        MobclickAgent.onPageStart("new_propose_time_and_place");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("new_propose_time_and_place");
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.fragment_propose_time_and_place_new;
    }

    @Override
    protected void init() {
        // When arguments exist, their values replace those set by the constructor; a missing key
        // sets the field to null.
        Bundle data = getArguments();
        if (data != null) {
            orderId = data.getString("orderId");
            city = data.getString("city");
        }
        setText(R.id.top_bar_text, "提出时间地点");

        setOnClickListener(R.id.top_bar_lefticon, this);
        // Both layouts must be looked up before initHandler and the click handlers use them.
        time_place_area = (LinearLayout) findViewById(R.id.time_place_area);
        add_time_place_area = (LinearLayout) findViewById(R.id.add_time_place);
        add_time_place_area.setOnClickListener(this);
        setOnClickListener(R.id.propose_time_and_place_button_area, this);
        setOnClickListener(R.id.top_bar_righticon,this);

        initHandler();
    }


    /**
     * Does nothing when context is null, for example after the fragment has left its activity.
     */
    public void showSubmitTimePlaces(Activity context, final List<ProposeTimeAndPlaceListReq.TimeAndPlace> list) {
        if (context != null) {
            // The custom view is set after show(), because AlertDialog installs its own content
            // when it is first shown, and an earlier setContentView would be replaced.
            final Dialog dialog = new AlertDialog.Builder(context).create();
            View view = context.getLayoutInflater().inflate(R.layout.dialog_show_timeplaces_successful, null);
            view.findViewById(R.id.submit_cancel).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.submit_ok).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    confirmMeet(list);

                    dialog.dismiss();

                }
            });
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
            // The dialog size comes from the screen size reported by b_2, minus j.a(context, 27)
            // in width and j.a(context, 200) in height.
            int screenWidth = b_2.a().c().a;
            int screenHeight = b_2.a().c().b;
            dialog.getWindow().setContentView(view, new LinearLayout.LayoutParams(screenWidth - j.a(context, 27), screenHeight - j.a(context, 200)));

            dialog.getWindow().setGravity(Gravity.CENTER);

            // Clearing these flags lets the dialog window take focus and show the soft keyboard
            // for its custom view.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops new delete messages from arriving; removeCallbacksAndMessages
        // then drops any already queued, so none reach views after the fragment is destroyed.
        MessageCenter.getInstance().unregister(MessageCenter.MessageTarget.FRAGMENT_PROPOSE_TIME_PLACE);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Hides the add button, then shrinks the given view to nothing while moving it, both over 1000
     * ms.
     */
    public void slideview(float fromXDelta, float toXDelta, float fromXTop, float fromXBottom, final View view) {
        findViewById(R.id.add_time_place).setVisibility(View.GONE);
        // The scale pivots on the view's top-right corner (1.0 across, 0.0 down, relative to
        // itself), so the view shrinks toward that point.
        Animation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

        scaleAnimation.setDuration(1000);

        Animation translateAnimation =
                new TranslateAnimation(fromXDelta, toXDelta, fromXTop, fromXBottom);
        // The overshoot interpolator makes the move pass its end point briefly and then settle
        // back.
        translateAnimation.setInterpolator(new OvershootInterpolator());
        translateAnimation.setDuration(1000);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                // After clearAnimation, the view's bounds are set directly: left is the add
                // button's right edge, top and right are 100 pixels, and bottom is the add
                // button's top edge.
                view.layout(findViewById(R.id.add_time_place).getRight(), 100, 100, findViewById(R.id.add_time_place).getTop());
            }
        });

        // AnimationSet(false) lets each animation keep its own interpolator, so only the move
        // overshoots while the scale runs at its default rate.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        view.startAnimation(animationSet);
    }
}
