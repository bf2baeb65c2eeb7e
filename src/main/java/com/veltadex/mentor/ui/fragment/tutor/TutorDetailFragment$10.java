/*
 * Completion check for a page load. It reads the six retrieval flags that the request listeners
 * set, shows the network error prompt unless every one is true, and then always stops the refresh
 * indicator.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.content.Context;

import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.util.NetworkErrorHelper;

class TutorDetailFragment$10
    implements Callback
{

    final TutorDetailFragment this$0;

    TutorDetailFragment$10(TutorDetailFragment fragment)
    {
        this.this$0 = fragment;
    }

    public void execute()
    {
        boolean flag = this$0.haveRetrievedFollowTutorStatus;
        if(flag)
        {
            flag = this$0.haveRetrievedTutor;
            if(flag)
            {
                flag = this$0.haveRetrievedTutorRecommendationList;
                if(flag)
                {
                    flag = this$0.haveRetrievedTutorTopicReviewList;
                    if(flag)
                    {
                        flag = this$0.haveRetrievedFriendlyRecommendTopicList;
                        if(flag)
                            flag = this$0.haveRetrievedRelatedTopicList;
                    }
                }
            }
        }
        // The listeners set a flag false on a network failure and true on a server error reply, so
        // a 404 on its own does not bring up this prompt.
        if(!flag)
            NetworkErrorHelper.showNetworkError((Context)this$0.getActivity());
        this$0.stopRefreshing();
    }
}
