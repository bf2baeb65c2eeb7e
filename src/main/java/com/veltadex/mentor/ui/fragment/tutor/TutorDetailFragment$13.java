/*
 * Handles the reply to the tutor recommendation list request. Success replaces
 * tutorRecommendationList with the returned items and refreshes its view. A network failure marks
 * the list as not retrieved, and a server error marks it as retrieved without touching the list.
 * Each handler returns at once if the fragment is detached, and otherwise runs the optional
 * callback last.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.f.a.RequestListener;
import com.veltadex.mentor.model.Recommendation;
import com.veltadex.mentor.model.response.ErrorData;

import java.util.List;

class TutorDetailFragment$13
    implements RequestListener<List<Recommendation>>
{

    final TutorDetailFragment this$0;
    final Callback val$callback;

    TutorDetailFragment$13(TutorDetailFragment fragment, Callback callback)
    {
        this.this$0 = fragment;
        this.val$callback = callback;
    }

    public void onNetError(String s)
    {
        if(this$0.getActivity() == null)
            return;
        this$0.haveRetrievedTutorRecommendationList = false;
        if(val$callback != null)
            val$callback.execute();
    }

    public void onRequestError(int i, ErrorData errordata)
    {
        if(this$0.getActivity() == null)
            return;
        this$0.haveRetrievedTutorRecommendationList = true;
        if(val$callback != null)
            val$callback.execute();
    }

    public void onRequestSuccess(List<Recommendation> list)
    {
        if(this$0.getActivity() == null)
        {
            return;
        } else
        {
            this$0.haveRetrievedTutorRecommendationList = true;
            this$0.tutorRecommendationList.clear();
            // A null reply leaves the list empty rather than keeping the previous items.
            if(list != null)
                this$0.tutorRecommendationList.addAll(list);
            this$0.updateTutorRecommendationListView();
            if(val$callback != null)
                val$callback.execute();
            return;
        }
    }
}
