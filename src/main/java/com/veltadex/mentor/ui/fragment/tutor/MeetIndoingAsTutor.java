/*
 * Shows, as a pull-to-refresh list, the meets still in progress for the user acting as tutor,
 * using the list behaviour inherited from MeetStatusFragment. retrieveMeets asks MeetManager for a
 * page built by mRequestPager, and uiBackHandler receives the reply, redraws the adapter and ends
 * the refresh. MeetDoingHandler, registered under FRAGMENT_MEETDOING_TUTOR until onDestroy, reacts
 * to three message codes: a read-state change, a stop-animation request and a reload request.
 * viewUserMeet forwards a message to the main activity and records the tap with two trackers.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.RefreshableAdapter;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.message.MessageCenter.MessageCode;
import com.veltadex.mentor.f.MeetManager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.ui.adapter.MeetIndoingAdapter;
import com.veltadex.mentor.ui.fragment.common.MeetStatusFragment;
import com.veltadex.mentor.util.EventTracker;
import com.h.a.c.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

/**
 * 正在进行的约见列表.
 */
public class MeetIndoingAsTutor extends MeetStatusFragment {

    private static final String TAG = MeetIndoingAsTutor.class.getSimpleName();

    public static MeetIndoingAsTutor newInstance(Bundle args) {
        // Arguments go through setArguments so Android can hand them back when it recreates the
        // fragment.
        MeetIndoingAsTutor fragment = new MeetIndoingAsTutor();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected PullToRefreshListView getMeetlist() {
        return (PullToRefreshListView) rootView.findViewById(R.id.meetlist_tutor);
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.fragment_meet_indoing_as_tutor;
    }


    @Override
    protected BaseAdapter getListAdapter(List<Meet> data) {
        return new MeetIndoingAdapter(mActivity, data);
    }

    @Override
    protected void initHandler() {
        // Messages sent to FRAGMENT_MEETDOING_TUTOR reach this handler from here until onDestroy
        // unregisters the target.
        mHandler = new MeetDoingHandler(this);
        MessageCenter.getInstance().register(MessageCenter.MessageTarget.FRAGMENT_MEETDOING_TUTOR, mHandler);
    }

    @Override
    protected void retrieveMeets(boolean isRefresh) {
        // A refresh always sends a request, but a load-more sends one only while the pager reports
        // more pages; for example, retrieveMeets(false) after the last page goes to the else
        // branch and sends nothing.
        if (isRefresh || mRequestPager.hasMore()) {
            isRefreshing = true;
            MeetManager.getInstance().attach(mActivity);
            // MeetManager is attached to the current activity first, and the reply for this page
            // arrives in uiBackHandler.
            MeetManager.getInstance().getIndoingMeets(mRequestPager.buildRequest(isRefresh),
                    uiBackHandler);
        } else {
            isRefreshing = false;
            // With nothing left to load, the refresh is ended and its callback re-enables
            // load-more and limits pulling to the list start; the cast needs the adapter from
            // getListAdapter to implement RefreshableAdapter, or a ClassCastException is thrown.
            stopRefresh(new Callback() {
                @Override
                public void execute() {
                    ((RefreshableAdapter) mAdapter).setLoadMoreEnabled(true);
                    setPullToRefreshMode(meetlist, PullToRefreshBase.Mode.PULL_FROM_START);
                }
            });
        }
    }

    /**
     * The handler holds the fragment only through a SoftReference, so pending messages do not keep
     * it strongly reachable.
     */
    public static class MeetDoingHandler extends Handler {

        private SoftReference<MeetIndoingAsTutor> mFragment;

        public MeetDoingHandler(MeetIndoingAsTutor fragment) {
            this.mFragment = new SoftReference<MeetIndoingAsTutor>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MeetIndoingAsTutor meetFragment = mFragment.get();
            // Once the reference has been cleared, the message is ignored.
            if (meetFragment != null) {
                MessageCode messageCode = MessageCode.fromValue(msg.what);
                switch (messageCode) {
                    case meetmessageread:
                        // A meetmessageread code only redraws the rows from the adapter's current
                        // data and fetches nothing.
                        meetFragment.mAdapter.notifyDataSetChanged();
                        break;
                    case stop_anim:
                        meetFragment.stopAnimation();                       
                        break;
                    case REFLESH_MEETLIST_TUTOR:
                        // A reload request passes true, so it starts again from the first page.
                        meetFragment.retrieveMeets(true);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void viewUserMeet(String otherID, String otherName, String otherUrl, boolean isplus) {
        // The role passed to buildMessage is always "seller" in this tutor-side list.
        Message msg = MeetManager.getInstance().buildMessage(otherID, "seller", otherName, otherUrl,
                isplus);
        // When buildMessage returns null, nothing goes to the main activity and no tracking event
        // is recorded.
        if (msg != null) {
            MessageCenter.getInstance().sendMessage(MessageCenter.MessageTarget.MAIN_ACTIVITY, msg);

            // The tap is recorded twice: once as a plain Tracker event, then as an EventTracker
            // event whose attributes carry the screen, the action and the other user's id.
            Tracker.getInstance().track("约我的学员中点进行中");
            HashMap<String, Object> eventAttr2 = new HashMap<>();
            eventAttr2.put("ui", "meetList");
            eventAttr2.put("action", "met");
            eventAttr2.put("to", otherID);

            EventTracker.onEvent(mActivity, "约我的学员中点某个约见", eventAttr2);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from the first page, so coming back to the fragment fetches the list
        // afresh.
        retrieveMeets(true);

        // The page name must match the one given to onPageEnd in onPause so the start and end
        // calls pair up.
        MobclickAgent.onPageStart("meet_in_doing_as_tutor");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("meet_in_doing_as_tutor");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This removes the handler registered in initHandler, so MessageCenter stops routing
        // FRAGMENT_MEETDOING_TUTOR messages to it.
        MessageCenter.getInstance().unregister(MessageCenter.MessageTarget.FRAGMENT_MEETDOING_TUTOR);

    }

    /**
     * This callback receives the outcome of every request sent by retrieveMeets, and each branch
     * checks isAdded first so no view work runs once the fragment is detached from its activity.
     */
    RequestCallback<List<Meet>> uiBackHandler = new RequestCallback<List<Meet>>() {

        @Override
        public void onRequestSuccess(List<Meet> message) {
            if (isAdded()) {
                // The received list is not read here, so the adapter only redraws from the data it
                // already holds.
                mAdapter.notifyDataSetChanged();

                stopRefresh(null);

            }
        }

        @Override
        public void onRequestError(int errcode, ErrorData errordata) {
            if (isAdded()) {
                stopRefresh(null);
    
                // A 401 reply also asks the main activity to refresh the access token; the refresh
                // has already been ended in either case.
                if(errcode==401)
                    MessageCenter.getInstance().sendMessage( MessageCenter.MessageTarget.MAIN_ACTIVITY,
                            MessageCode.refresh_access_token);
            }

        }

        @Override
        public void onNetError(String error) {
            if (isAdded()) {
                stopRefresh(null);

            }
        }

    };
}
