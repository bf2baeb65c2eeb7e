/*
 * Shows, as a pull-to-refresh list, the meets that have ended for the user acting as tutor, using
 * the list behaviour inherited from MeetStatusFragment. retrieveMeets asks MeetManager for a page
 * built by mRequestPager, and uiBackHandler receives the reply, redraws the adapter and ends the
 * refresh. A handler registered under FRAGMENT_MEETDONE_TUTOR lets other code ask for a reload or
 * stop the animation, and onDestroy removes that registration. viewUserMeet forwards a message to
 * the main activity and logs two analytics events.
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
import com.veltadex.mentor.ui.adapter.MeetDoneAdapter;
import com.veltadex.mentor.ui.fragment.common.MeetStatusFragment;
import com.veltadex.mentor.util.EventTracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

/**
 * 约见历史列表.
 */
public class MeetDoneAsTutor extends MeetStatusFragment {

    private static final String TAG = MeetDoneAsTutor.class.getSimpleName();

    public static MeetDoneAsTutor newInstance(Bundle args) {
        // Arguments go through setArguments so Android can hand them back when it recreates the
        // fragment.
        MeetDoneAsTutor fragment = new MeetDoneAsTutor();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BaseAdapter getListAdapter(List<Meet> data) {
        return new MeetDoneAdapter(mActivity, data);
    }

    @Override
    protected PullToRefreshListView getMeetlist() {
        return (PullToRefreshListView) rootView.findViewById(R.id.meetlist_tutor);
    }

    @Override
    protected void initHandler() {
        // Messages sent to FRAGMENT_MEETDONE_TUTOR reach this handler from here until onDestroy
        // unregisters the target.
        mHandler = new TutorDoneHandler(this);
        MessageCenter.getInstance().register(MessageCenter.MessageTarget.FRAGMENT_MEETDONE_TUTOR, mHandler);
    }

    /**
     * The static nested class holds the fragment only through a SoftReference, so a queued message
     * does not keep the fragment strongly reachable.
     */
    private static class TutorDoneHandler extends Handler {

        private SoftReference<MeetDoneAsTutor> mFragment;

        public TutorDoneHandler(MeetDoneAsTutor fragment) {
            this.mFragment = new SoftReference<MeetDoneAsTutor>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MeetDoneAsTutor thisFragment = mFragment.get();
            // Once the reference has been cleared, the message is dropped and nothing happens.
            if (thisFragment != null) {
                MessageCode messageCode = MessageCode.fromValue(msg.what);
                switch (messageCode) {
                    case stop_anim:
                        thisFragment.stopAnimation();
                        break;
                    case REFLESH_MEETLIST_TUTOR:
                        // A reload request passes true, so it always starts again from the first
                        // page.
                        thisFragment.retrieveMeets(true);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void retrieveMeets(boolean isRefresh) {
        // A refresh always sends a request, but a load-more sends one only while the pager reports
        // more pages; for example, retrieveMeets(false) after the last page goes to the else
        // branch and sends nothing.
        if (isRefresh || mRequestPager.hasMore()) {
            isRefreshing = true;
            MeetManager.getInstance().attach(mActivity);
            // MeetManager is attached to the current activity before the request, and the reply
            // arrives in uiBackHandler.
            MeetManager.getInstance().getDoneMeets(mRequestPager.buildRequest(isRefresh),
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

    @Override
    protected int getLayoutViewId() {
        return R.layout.fragment_meet_done_as_tutor;
    }

    @Override
    protected void viewUserMeet(String otherID, String otherName, String otherUrl, boolean isplus) {
        // The role passed to buildMessage is always "seller" in this tutor-side list.
        Message msg = MeetManager.getInstance().buildMessage(otherID, "seller", otherName, otherUrl,
                isplus);
        // When buildMessage returns null, nothing goes to the main activity and neither event is
        // logged.
        if (msg != null) {
            MessageCenter.getInstance().sendMessage(MessageCenter.MessageTarget.MAIN_ACTIVITY, msg);

            HashMap<String, Object> eventAttr = new HashMap<>();
            eventAttr.put("ui", "meetList");
            eventAttr.put("action", "doneList");
            EventTracker.onEvent(mActivity, "约我的学员中点已结束", eventAttr);

            HashMap<String, Object> eventAttr2 = new HashMap<>();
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
        MobclickAgent.onPageStart("meet_done_as_tutor");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("meet_done_as_tutor");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This removes the handler registered in initHandler, so MessageCenter stops routing
        // FRAGMENT_MEETDONE_TUTOR messages to it.
        MessageCenter.getInstance().unregister(MessageCenter.MessageTarget.FRAGMENT_MEETDONE_TUTOR);

    }

    /**
     * This callback receives the outcome of every request sent by retrieveMeets, and each branch
     * checks isAdded first so no view work runs once the fragment is detached from its activity.
     */
    RequestCallback<List<Meet>> uiBackHandler = new RequestCallback<List<Meet>>() {

        @Override
        public void onRequestSuccess(List<Meet> messages) {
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
                if (errcode == 401) {
                    MessageCenter.getInstance().sendMessage(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                            MessageCode.refresh_access_token);
                }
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
