/*
 * Shows a pull-to-refresh list of TopicReview entries for one tutor. onCreate reads the tutor id
 * from the "tutor_id" argument, and both the adapter and the paged requests through TutorManager
 * use it. A FragmentHandler, registered under FRAGMENT_TUTOR_REVIEW_LIST, handles two messages.
 * REFRESH_DATA_LIST calls retrieveDataList(true), and ITEM_CHANGED updates one loaded review's
 * reply in place.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.veltadex.mentor.R;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.f.TutorManager;
import com.veltadex.mentor.model.TopicReview;
import com.veltadex.mentor.ui.a.bw;
import com.veltadex.mentor.ui.a.cw;
import com.veltadex.mentor.ui.f.ay;
import com.veltadex.mentor.ui.fragment.PullToRefreshListFragment;

import java.util.List;

public final class TutorReviewListFragment extends PullToRefreshListFragment<TopicReview, ay> {
    private int tutorId;

    /**
     * Puts only tutor_id in the arguments, and onCreate reads it back under the same key.
     */
    public static TutorReviewListFragment newInstance(int tutorId) {
        Bundle args = new Bundle();
        args.putInt("tutor_id", tutorId);
        TutorReviewListFragment fragment = new TutorReviewListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the caller's Bundle as given. Without an int under "tutor_id", tutorId stays 0, because
     * Bundle.getInt returns 0 for a missing key.
     */
    public static TutorReviewListFragment newInstance(Bundle args) {
        TutorReviewListFragment fragment = new TutorReviewListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments at all, tutorId keeps its default of 0.
        if (args != null) {
            this.tutorId = args.getInt("tutor_id");
        }
    }

    protected final String getTitle() {
        return "学员评价";
    }

    protected final String getPageName() {
        return "tutor_review";
    }

    protected final String getNoDataHint() {
        return getString(R.string.no_tutor_review);
    }

    protected final MessageCenter.MessageTarget getHandlerKey() {
        return MessageCenter.MessageTarget.FRAGMENT_TUTOR_REVIEW_LIST;
    }

    protected final bw<TopicReview, ay> createPullToRefreshListAdapter(List<TopicReview> dataList) {
        return new cw(dataList).a(this.tutorId);
    }

    protected final Handler createHandler() {
        return new FragmentHandler(this);
    }

    /**
     * Does nothing once haveRetrievedDataList is set, so repeat calls don't fetch again.
     * REFRESH_DATA_LIST skips this check by calling retrieveDataList(true) directly.
     */
    protected final void retrieveDataList() {
        if (!this.haveRetrievedDataList) {
            retrieveDataList(true);
        }
    }

    protected final void retrieveDataList(RequestPager<TopicReview> pager, RequestCallback<List<TopicReview>> callback) {
        // Both calls go to the same singleton, with the activity handed over before the paged
        // request for this tutor.
        TutorManager.getInstance().a(getActivity());
        TutorManager.getInstance().a(pager, this.tutorId, callback);
    }

    public static class FragmentHandler extends Handler {
        private TutorReviewListFragment fragment;

        public FragmentHandler(TutorReviewListFragment fragment) {
            this.fragment = fragment;
        }

        public void handleMessage(Message msg) {
            switch (MessageCenter.MessageCode.fromValue(msg.what)) {
                case REFRESH_DATA_LIST:
                    this.fragment.retrieveDataList(true);
                    return;
                case ITEM_CHANGED:
                    // A missing id reads as 0 and a missing reply as null.
                    int topicReviewId = msg.getData().getInt("topic_review_id");
                    String reply = msg.getData().getString("topic_review_reply");
                    List reviewList = this.fragment.requestPager.getDataList();
                    // Scans the loaded reviews in order and updates only the first whose id
                    // matches, then redraws the list and returns. For example, id 42 at index 3
                    // gets the new reply, and index 4 onward is never checked. If no review
                    // matches, nothing changes and the adapter is not notified.
                    for (int i = 0; i < reviewList.size(); i++) {
                        if (((TopicReview) reviewList.get(i)).getId() == topicReviewId) {
                            ((TopicReview) reviewList.get(i)).setReply(reply);
                            this.fragment.listAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
