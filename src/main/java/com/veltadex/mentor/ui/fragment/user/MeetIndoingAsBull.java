/*
 * Shows the "bull" side's in-progress meets as a pull-to-refresh list on MeetStatusFragment,
 * registered under FRAGMENT_MEETDOING_BULL. Unlike the sibling lists, retrieveMeets is public. Its
 * request is built by mRequestPager.buildRequest(isRefresh), so refresh and load-more send
 * different requests. The callbacks check getActivity() != null rather than isAdded before
 * touching views. The handler supports reload, stop-animation and meetmessageread. onResume
 * reloads, and onDestroy unregisters the target.
 */
package com.veltadex.mentor.ui.fragment.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import android.widget.BaseAdapter;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.RefreshableAdapter;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.f.MeetManager;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.ui.adapter.MeetStatusAdapter;
import com.veltadex.mentor.ui.fragment.common.MeetStatusFragment;
import com.veltadex.mentor.util.EventTracker2;
import com.h.a.c.e_2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class MeetIndoingAsBull extends MeetStatusFragment {

	private final static String TAG = MeetIndoingAsBull.class.getSimpleName();

	/**
	 * The arguments bundle is attached before the fragment is returned, so the framework can
	 * restore it later.
	 */
	public static MeetIndoingAsBull newInstance(Bundle args) {
		MeetIndoingAsBull fragment = new MeetIndoingAsBull();
		fragment.setArguments(args);
		return fragment;
	}

    @Override
    protected BaseAdapter getListAdapter(List<Meet> meets) {
        // retrieveMeets casts mAdapter to RefreshableAdapter, so the adapter must implement it.
        return new MeetStatusAdapter(mActivity, meets, "bull");
    }

    @Override
    protected PullToRefreshListView getMeetlist() {
        // The id meetlist_bull is looked up in fragment_meet_indoing_as_bull, the layout that
        // getLayoutViewId returns.
        return (PullToRefreshListView) findViewById(R.id.meetlist_bull);
    }

    @Override
    protected void initHandler() {
        // The review list registers under this same target. onDestroy unregisters it by target
        // name.
        mHandler = new BullDoingHandler(this);
        MessageCenter.getInstance().register(MessageCenter.MessageTarget.FRAGMENT_MEETDOING_BULL,
                    mHandler);
    }

    @Override
    public void retrieveMeets(boolean isRefresh) {
        // Skips the request only for a non-refresh call with mRequestPager.hasMore() false. The list
        // then allows pull-down only.
        if (!isRefresh && !mRequestPager.hasMore()) {
            // No request is sent on this path, so the flag is cleared here instead of in a
            // callback.
            isRefreshing = false;
            stopRefresh(new Callback() {
                @Override
                public void execute() {
                    ((RefreshableAdapter) mAdapter)
                            .setLoadMoreEnabled(true);
                    setPullToRefreshMode(meetlist, PullToRefreshBase.Mode.PULL_FROM_START);
                }
            });
        } else {
            isRefreshing = true;
            MeetManager.getInstance().attach(mActivity);
            // Unlike the other lists, the pager goes through mRequestPager.buildRequest(isRefresh) first, so
            // the request depends on whether this is a refresh.
            MeetManager.getInstance().getIndoingMeetsAsBull(mRequestPager.buildRequest(isRefresh), uiBackHandler);
        }
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.fragment_meet_indoing_as_bull;
    }

    @Override
    protected void viewUserMeet(String userId, String meetId, String mentorId,
                                boolean is_new) {
        // A null message skips the send and all tracking below.
        Message message = MeetManager.getInstance().buildMessage(userId, "bull", meetId, mentorId, is_new);
        if (message != null) {
            MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, message);
            FragmentActivity activity = mActivity;
            e_2.a().a("我约的行家中点进行中");

            // Only the shared meet-open event goes through EventTracker2 here; no list-specific
            // event is logged.
            HashMap<String, Object> action = new HashMap<String, Object>();
            action.put("ui", "meetList");
            action.put("action", "meet");
            action.put("to", userId);
            EventTracker2.track(mActivity, "我约的行家中点某个约见", action);
        }
    }

    /**
     * The success callback does not use meets; it redraws the adapter from the data it already
     * holds.
     */
    RequestCallback<List<Meet>> uiBackHandler = new RequestCallback<List<Meet>>() {
        @Override
        public void onRequestSuccess(List<Meet> meets) {
            // A null activity means the fragment is detached, and the response is dropped without
            // updating the UI.
            if (getActivity() != null) {
                mAdapter.notifyDataSetChanged();
                stopRefresh(null);
            }
        }

        @Override
        public void onRequestError(int errorCode, ErrorData errorData) {
            if (getActivity() != null) {
                stopRefresh(null);
                // A 401 only sends refresh_access_token to the main activity. The spinner has
                // already stopped, and there is no retry.
                if (errorCode == 401) {
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                            MessageCenter.MessageCode.refresh_access_token);
                }
            }
        }

        @Override
        public void onNetError(String msg) {
            // Network errors end the refresh animation and leave the rows as they were.
            if (getActivity() != null) {
                stopRefresh(null);
            }
        }
    };

	/**
	 * A SoftReference keeps queued messages from holding the fragment strongly. If it has been
	 * collected, the message is dropped.
	 */
	private static class BullDoingHandler extends Handler {

		private SoftReference<MeetIndoingAsBull> mFragment;

		public BullDoingHandler(MeetIndoingAsBull f) {
			mFragment = new SoftReference<MeetIndoingAsBull>(f);
		}

		@Override
		public void handleMessage(Message msg) {
			MeetIndoingAsBull f = mFragment.get();
			if (f != null) {
				// The code is mapped from msg.what. Anything other than the three cases below does
				// nothing.
				MessageCenter.MessageCode m_type = MessageCenter.MessageCode.fromValue(msg.what);
				switch (m_type) {
				case stop_anim:
					f.stopAnimation();
					break;
				case meetmessageread:
					// Redraws rows from the adapter's current data, with no request.
					f.mAdapter.notifyDataSetChanged();
					break;
				case REFLESH_MEETLIST_BULL:
					f.retrieveMeets(true);
					break;
				default:
					break;
				}
			}
		}

	}

    @Override
    public void onResume() {
        super.onResume();
        // A refresh call always sends a request, so the list is fetched again on every resume.
        retrieveMeets(true);
        MobclickAgent.onPageStart("meet_in_doing_as_bull");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("meet_in_doing_as_bull");
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The target matches the one registered in initHandler.
		MessageCenter.getInstance().unregister(MessageCenter.MessageTarget.FRAGMENT_MEETDOING_BULL);
	}


}
