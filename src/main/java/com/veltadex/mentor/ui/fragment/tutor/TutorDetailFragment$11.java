/*
 * Handles the reply to the follow-status request for the tutor page. It records in
 * haveRetrievedFollowTutorStatus whether the status was obtained, stores the followed state and
 * refreshes the follow view on success, and then runs the optional callback. Each handler returns
 * early, without running the callback, when the fragment has no activity.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.f.a.RequestListener;
import com.veltadex.mentor.model.response.ErrorData;

class TutorDetailFragment$11
    implements RequestListener<Boolean>
{

    final TutorDetailFragment this$0;
    final Callback val$callback;

    TutorDetailFragment$11(TutorDetailFragment fragment, Callback callback)
    {
        this.this$0 = fragment;
        this.val$callback = callback;
    }

    public void onNetError(String s)
    {
        if(this$0.getActivity() == null)
            return;
        // Only a network failure leaves the status unretrieved; server errors still count as
        // retrieved, so they do not trigger the network prompt in the completion check.
        this$0.haveRetrievedFollowTutorStatus = false;
        if(val$callback != null)
            val$callback.execute();
    }

    public void onRequestError(int i, ErrorData errordata)
    {
        if(this$0.getActivity() == null)
            return;
        this$0.haveRetrievedFollowTutorStatus = true;
        switch(i)
        {
        case 404:
            if(errordata != null)
                "not_found".equals(errordata.getCode());
            break;
        default:
            break;
        }
        if(val$callback != null)
            val$callback.execute();
    }

    public void onRequestSuccess(Boolean boolean1)
    {
        if(this$0.getActivity() == null)
            return;
        this$0.haveRetrievedFollowTutorStatus = true;
        this$0.haveFollowedTutor = boolean1.booleanValue();
        this$0.updateFollowView();
        if(val$callback != null)
            val$callback.execute();
    }
}
