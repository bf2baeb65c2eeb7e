/*
 * Handles the reply to the tutor's topic review request, which delivers a review list paired with
 * a count string. Success replaces tutorTopicReviewList, stores the count in tutorTopicReviewCount
 * and refreshes the review view. A network failure marks the reviews as not retrieved and a server
 * error marks them as retrieved. Every handler exits early when the fragment has no activity, and
 * otherwise runs the optional callback.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.f.a.PairRequestListener;
import com.veltadex.mentor.model.TopicReview;
import com.veltadex.mentor.model.response.ErrorData;

import java.util.List;

class TutorDetailFragment$14
    implements PairRequestListener<List<TopicReview>, String>
{

    final TutorDetailFragment this$0;
    final Callback val$callback;

    TutorDetailFragment$14(TutorDetailFragment fragment, Callback callback)
    {
        this.this$0 = fragment;
        this.val$callback = callback;
    }

    public void onNetError(String s)
    {
        if(this$0.getActivity() == null)
            return;
        this$0.haveRetrievedTutorTopicReviewList = false;
        if(val$callback != null)
            val$callback.execute();
    }

    public void onRequestError(int i, ErrorData errordata)
    {
        if(this$0.getActivity() == null)
            return;
        this$0.haveRetrievedTutorTopicReviewList = true;
        if(val$callback != null)
            val$callback.execute();
    }

    public void onRequestSuccess(List<TopicReview> list, String s)
    {
        if(this$0.getActivity() == null)
            return;
        this$0.haveRetrievedTutorTopicReviewList = true;
        this$0.tutorTopicReviewList.clear();
        if(list != null)
            this$0.tutorTopicReviewList.addAll(list);
        // The count is stored as given, including null, and both the list and the count are set
        // before the view refresh.
        this$0.tutorTopicReviewCount = s;
        this$0.updateTutorTopicReviewView();
        if(val$callback != null)
            val$callback.execute();
    }
}
