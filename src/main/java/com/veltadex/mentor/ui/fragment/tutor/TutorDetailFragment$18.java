/*
 * Handles the reply to the tutor followers request. Success passes the reply's total count to the
 * followers view, a network failure shows the network error prompt, and a server error shows
 * nothing. Unlike the page-load listeners, it sets no retrieval flag and runs no callback, and
 * each handler returns early when the fragment has no activity.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.content.Context;

import com.veltadex.mentor.f.a.RequestListener;
import com.veltadex.mentor.model.FollowerAndNew;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.util.NetworkErrorHelper;

class TutorDetailFragment$18
    implements RequestListener<FollowerAndNew>
{

    final TutorDetailFragment this$0;

    TutorDetailFragment$18(TutorDetailFragment fragment)
    {
        this.this$0 = fragment;
    }

    public void onNetError(String s)
    {
        if(this$0.getActivity() == null)
        {
            return;
        } else
        {
            NetworkErrorHelper.showNetworkError((Context)this$0.getActivity());
            return;
        }
    }

    public void onRequestError(int i, ErrorData errordata)
    {
        if(this$0.getActivity() == null)
            return;
        switch(i)
        {
        case 404:
            if(errordata != null)
                "not_found".equals(errordata.getCode());
            break;
        default:
            break;
        }
    }

    public void onRequestSuccess(FollowerAndNew followerandnew)
    {
        if(this$0.getActivity() == null)
        {
            return;
        } else
        {
            this$0.updateTutorFollowersView(followerandnew.getTotal_count());
            return;
        }
    }
}
