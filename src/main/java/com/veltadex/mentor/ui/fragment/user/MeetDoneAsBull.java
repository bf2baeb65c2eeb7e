/*
 * Shows a pull-to-refresh list of finished meets for the "bull" side by filling in the hooks of
 * MeetStatusFragment: the layout, list view, adapter and message handler. Loads go through
 * MeetManager, and uiBackHandler receives the result. On success it ignores its argument and only
 * redraws mAdapter, so the rows come from the list the adapter already holds. BullDoneHandler
 * listens under FRAGMENT_MEETDONE_BULL for reload and stop-animation codes. Each onResume reloads
 * from a refresh call, and onDestroy removes the registration made in initHandler.
 */
package com.veltadex.mentor.ui.fragment.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class MeetDoneAsBull extends MeetStatusFragment {

	private final static String TAG = MeetDoneAsBull.class.getSimpleName();

	/**
	 * The args bundle goes in through setArguments, so the framework keeps it when it recreates
	 * the fragment.
	 */
	public static MeetDoneAsBull newInstance(Bundle args) {
        MeetDoneAsBull fragment = new MeetDoneAsBull();
        fragment.setArguments(args);
        return fragment;
    }

	@Override
	protected BaseAdapter getListAdapter(List<Meet> meets) {
		// retrieveMeets casts mAdapter to RefreshableAdapter, so this adapter must implement it or that branch
		// throws ClassCastException.
		return new MeetStatusAdapter(mActivity, meets, "bull");
	}

	@Override
	protected PullToRefreshListView getMeetlist() {
		// The id meetlist_bull is shared by all three lists; each one finds it inside its own
		// layout.
		return (PullToRefreshListView) findViewById(R.id.meetlist_bull);
	}

	@Override
	protected void initHandler() {
		mHandler = new BullDoneHandler(this);
		// This target must match the one in onDestroy; otherwise the handler stays registered
		// after the fragment is gone.
		MessageCenter.getInstance().register(MessageCenter.MessageTarget.FRAGMENT_MEETDONE_BULL, mHandler);
	}

	@Override
	protected int getLayoutViewId() {
		return R.layout.fragment_meet_done_as_bull;
	}

	@Override
	protected void retrieveMeets(boolean isRefresh) {
		// Only a non-refresh call with mRequestPager.hasMore() false ends here. No request is sent, the
		// spinner stops, and the list is limited to PULL_FROM_START so only pull-down stays
		// enabled.
		if (!isRefresh && !mRequestPager.hasMore()) {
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
			// Both refresh and load-more take this branch, and the request passes mRequestPager
			// unchanged, so isRefresh only decides whether a request is sent at all.
			isRefreshing = true;
			MeetManager.getInstance().attach(mActivity);
			MeetManager.getInstance().getDoneMeetsAsBull(mRequestPager, uiBackHandler);
		}
	}

	@Override
	protected void viewUserMeet(String userId, String meetId, String mentorId,
			boolean is_new) {
		// buildMessage can return null, and then nothing is sent to the main activity and no event
		// is tracked.
		Message message = MeetManager.getInstance().buildMessage(userId, "bull", meetId,
				mentorId, is_new);
		if (message != null) {
			MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, message);

            // One tap logs two events: one tied to the finished list and one generic meet-open
            // event that the other lists also send.
            HashMap<String, Object> action = new HashMap<String, Object>();
            action.put("ui", "meetList");
            action.put("action", "doneList");
            action.put("to", userId);
            EventTracker2.track(mActivity, "我约的行家中点已结束", action);

            HashMap<String, Object> action2 = new HashMap<String, Object>();
            action2.put("ui", "meetList");
            action2.put("action", "meet");
            action2.put("to", userId);
            EventTracker2.track(mActivity, "我约的行家中点某个约见", action2);
		}
	}

	/**
	 * Each callback checks isAdded first, so a response that arrives after the fragment is
	 * detached touches no views.
	 */
	RequestCallback<List<Meet>> uiBackHandler = new RequestCallback<List<Meet>>() {
        @Override
        public void onRequestSuccess(List<Meet> meets) {
            if (isAdded()) {
                mAdapter.notifyDataSetChanged();
                stopRefresh(null);
            }
        }

        @Override
        public void onRequestError(int errorCode, ErrorData errorData) {
            if (isAdded()) {
                stopRefresh(null);
                // A 401 only asks the main activity to refresh the access token. The list is not
                // reloaded here, so the user must pull again.
                if (errorCode == 401) {
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                            MessageCenter.MessageCode.refresh_access_token);
                }
            }
        }

        @Override
        public void onNetError(String msg) {
            // On a network failure the spinner stops and the list keeps its current rows.
            if (isAdded()) {
                stopRefresh(null);
            }
        }
    };

	/**
	 * The fragment is held only through a SoftReference. Once it has been collected, get returns
	 * null and the message is dropped.
	 */
	private static class BullDoneHandler extends Handler {

		private SoftReference<MeetDoneAsBull> mFragment;

		public BullDoneHandler(MeetDoneAsBull f) {
			mFragment = new SoftReference<MeetDoneAsBull>(f);
		}

		@Override
		public void handleMessage(Message msg) {
			MeetDoneAsBull f = mFragment.get();
			if (f != null) {
				// Only two codes are acted on; every other code falls through to default and does
				// nothing.
				MessageCenter.MessageCode m_type = MessageCenter.MessageCode.fromValue(msg.what);
				switch (m_type) {
				case stop_anim:
					f.stopAnimation();
					break;
				case REFLESH_MEETLIST_BULL:
					// Passing true always sends a request, whatever the pager state.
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
        // Every resume reloads, even when the list already has rows.
        retrieveMeets(true);
        MobclickAgent.onPageStart("meet_done_as_bull");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("meet_done_as_bull");
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		MessageCenter.getInstance().unregister(MessageCenter.MessageTarget.FRAGMENT_MEETDONE_BULL);
	}

}
