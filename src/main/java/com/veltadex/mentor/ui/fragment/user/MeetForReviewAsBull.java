/*
 * Shows the "bull" side's meets that are waiting for a review, as a pull-to-refresh list on
 * MeetStatusFragment. The loading flow, callbacks and tracking follow the finished-meets list. Its
 * handler registers under FRAGMENT_MEETDOING_BULL, the same target the in-progress list uses.
 * Besides reload and stop-animation, it accepts meetmessageread, which redraws rows without a
 * request. onResume reloads, and onDestroy unregisters the target it registered.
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

public class MeetForReviewAsBull extends MeetStatusFragment {

    private final static String TAG = MeetForReviewAsBull.class.getSimpleName();

    /**
     * The bundle is stored through setArguments, so it is still there when the framework rebuilds
     * the fragment.
     */
    public static MeetForReviewAsBull newInstance(Bundle args) {
        MeetForReviewAsBull fragment = new MeetForReviewAsBull();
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
        // The lookup goes through rootView, not the findViewById helper the other two lists call.
        // The id is the same, meetlist_bull.
        return (PullToRefreshListView) rootView.findViewById(R.id.meetlist_bull);
    }

    @Override
    protected void initHandler() {
        // The target is FRAGMENT_MEETDOING_BULL, not a review-specific one, and onDestroy
        // unregisters that same target.
        mHandler = new BullReviewHandler(this);
        MessageCenter.getInstance().register(MessageCenter.MessageTarget.FRAGMENT_MEETDOING_BULL,
                    mHandler);
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.fragment_meet_review_as_bull;
    }

	@Override
	protected void retrieveMeets(boolean isRefresh) {
		// Reached only for a non-refresh call with mRequestPager.hasMore() false. No request is made,
		// and the list is reset to pull-down only.
		if (!isRefresh && !mRequestPager.hasMore()) {
			// Clearing isRefreshing here matters because this path sends no request whose callback
			// could end the load.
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
			// Set before the request goes out, so the state shows a load in progress until a
			// callback calls stopRefresh.
			isRefreshing = true;
			MeetManager.getInstance().attach(mActivity);
			// Each list calls a different request method on MeetManager. This one passes the pager
			// itself, with uiBackHandler as the callback.
			MeetManager.getInstance().getForReviewMeetsAsBull(mRequestPager, uiBackHandler);
		}
	}

    @Override
    protected void viewUserMeet(String userId, String meetId, String mentorId,
                                boolean is_new) {
        // If buildMessage returns null, nothing is sent and neither event below is logged.
        Message message = MeetManager.getInstance().buildMessage(userId, "bull", meetId, mentorId, is_new);
        if (message != null) {
            MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, message);

            // The first event is specific to the review list. The second is the shared meet-open
            // event, which uses the same name in all three lists.
            HashMap<String, Object> action = new HashMap<String, Object>();
            action.put("ui", "meetList");
            action.put("action", "remarkList");
            action.put("to", userId);
            EventTracker2.track(mActivity, "我约的行家中点待评价", action);

            HashMap<String, Object> action2 = new HashMap<String, Object>();
            action2.put("ui", "meetList");
            action2.put("action", "meet");
            action2.put("to", userId);
            EventTracker2.track(mActivity, "我约的行家中点某个约见", action2);
        }
    }

    /**
     * The meets argument is never read. The callbacks only redraw or stop the spinner, and isAdded
     * keeps them off views once the fragment is detached.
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
                // A 401 asks the main activity to refresh the token. Nothing here reloads the list
                // afterwards.
                if (errorCode == 401) {
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                            MessageCenter.MessageCode.refresh_access_token);
                }
            }
        }

        @Override
        public void onNetError(String msg) {
            // A network error leaves the list unchanged and only ends the refresh animation.
            if (isAdded()) {
                stopRefresh(null);
            }
        }
    };

    /**
     * The SoftReference lets the fragment be collected while messages are still queued. A cleared
     * reference makes handleMessage a no-op.
     */
    private static class BullReviewHandler extends Handler {

        private SoftReference<MeetForReviewAsBull> mFragment;

        public BullReviewHandler(MeetForReviewAsBull f) {
            mFragment = new SoftReference<MeetForReviewAsBull>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            MeetForReviewAsBull f = mFragment.get();
            if (f != null) {
                // Codes that are not listed below reach default and are ignored.
                MessageCenter.MessageCode m_type = MessageCenter.MessageCode.fromValue(msg.what);
                switch (m_type) {
                    case stop_anim:
                        f.stopAnimation();
                        break;
                    case meetmessageread:
                        // Redraws from the adapter's existing data; no network request is made.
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
        // With isRefresh true, the early no-more-pages branch is never taken, so each resume sends
        // a request.
        retrieveMeets(true);
        // This page name is specific to this list, and onPause must use the same string.
        MobclickAgent.onPageStart("meet_for_review_as_bull");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The name must equal the one passed to onPageStart so the two calls pair up.
        MobclickAgent.onPageEnd("meet_for_review_as_bull");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().unregister(MessageCenter.MessageTarget.FRAGMENT_MEETDOING_BULL);
    }

}
