/*
 * Handles the reply to the friendly recommended topic request. Success replaces
 * friendlyRecommendTopicList with the returned RecommendationInfo items and refreshes its view. A
 * network failure sets haveRetrievedFriendlyRecommendTopicList false, and a server error sets it
 * true while leaving the list as it was. Each handler returns immediately if the fragment is
 * detached, and otherwise runs the optional callback at the end.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.f.a.RequestListener;
import com.veltadex.mentor.model.RecommendationInfo;
import com.veltadex.mentor.model.response.ErrorData;

import java.util.List;

class TutorDetailFragment$15
    implements RequestListener<List<RecommendationInfo>>
{

    final TutorDetailFragment this$0;
    final Callback val$callback;

    TutorDetailFragment$15(TutorDetailFragment fragment, Callback callback)
    {
        this.this$0 = fragment;
        this.val$callback = callback;
    }

    public void onNetError(String s)
    {
        if(this$0.getActivity() == null)
            return;
        this$0.haveRetrievedFriendlyRecommendTopicList = false;
        if(val$callback != null)
            val$callback.execute();
    }

    public void onRequestError(int i, ErrorData errordata)
    {
        if(this$0.getActivity() == null)
            return;
        this$0.haveRetrievedFriendlyRecommendTopicList = true;
        if(val$callback != null)
            val$callback.execute();
    }

    public void onRequestSuccess(List<RecommendationInfo> list)
    {
        if(this$0.getActivity() == null)
            return;
        this$0.haveRetrievedFriendlyRecommendTopicList = true;
        // Clearing before adding means a null reply empties the list instead of keeping old
        // entries.
        this$0.friendlyRecommendTopicList.clear();
        if(list != null)
            this$0.friendlyRecommendTopicList.addAll(list);
        this$0.updateFriendlyRecommendTopicListView();
        if(val$callback != null)
            val$callback.execute();
    }
}
