/*
 * Handles the reply to the tutor detail request. On success it stores the tutor, rebuilds
 * tutorTopicList from the tutor's topics and refreshes the dependent views; on failure it records
 * in haveRetrievedTutor whether the tutor counts as retrieved. Every handler first returns if the
 * fragment has no activity, and otherwise ends by running the optional callback.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.f.a.RequestListener;
import com.veltadex.mentor.model.Topic;
import com.veltadex.mentor.model.Tutor;
import com.veltadex.mentor.model.response.ErrorData;

class TutorDetailFragment$12
    implements RequestListener<Tutor>
{

    final TutorDetailFragment this$0;
    final Callback val$callback;

    TutorDetailFragment$12(TutorDetailFragment fragment, Callback callback)
    {
        this.this$0 = fragment;
        this.val$callback = callback;
    }

    public void onNetError(String s)
    {
        if(this$0.getActivity() == null)
            return;
        this$0.haveRetrievedTutor = false;
        if(val$callback != null)
            val$callback.execute();
    }

    public void onRequestError(int i, ErrorData errordata)
    {
        if(this$0.getActivity() == null)
            return;
        // A server error still counts as retrieved, so it is not reported as a network failure.
        this$0.haveRetrievedTutor = true;
        switch(i)
        {
        case 404:
            // The long toast appears only for a 404 whose error code is exactly "not_found".
            if(errordata != null && "not_found".equals(errordata.getCode()))
                this$0.showLongToast("\u884C\u5BB6\u8FD1\u671F\u5FD9\uFF0C\u9875\u9762\u6682\u65F6\u5173\u95ED");
            break;
        default:
            break;
        }
        if(val$callback != null)
            val$callback.execute();
    }

    public void onRequestSuccess(Tutor tutor1)
    {
        if(this$0.getActivity() == null)
            return;
        this$0.haveRetrievedTutor = true;
        this$0.tutor = tutor1;
        // The list is cleared even when the new tutor or its topics are null, so stale topics
        // never survive a reload. Topics are then kept in their original order only if their type
        // is general, voice, service or group; for example, the types general, other, voice yield
        // two entries.
        this$0.tutorTopicList.clear();
        if(this$0.tutor != null && this$0.tutor.getTopics() != null)
        {
            for(int i = 0; i < this$0.tutor.getTopics().size(); i++)
                if("general".equals(((Topic)this$0.tutor.getTopics().get(i)).getType()))
                {
                    this$0.tutorTopicList.add((Topic)this$0.tutor.getTopics().get(i));
                } else
                {
                    if("voice".equals(((Topic)this$0.tutor.getTopics().get(i)).getType()))
                        this$0.tutorTopicList.add((Topic)this$0.tutor.getTopics().get(i));
                    else
                    if("service".equals(((Topic)this$0.tutor.getTopics().get(i)).getType()))
                        this$0.tutorTopicList.add((Topic)this$0.tutor.getTopics().get(i));
                    else
                    if("group".equals(((Topic)this$0.tutor.getTopics().get(i)).getType()))
                        this$0.tutorTopicList.add((Topic)this$0.tutor.getTopics().get(i));
                }

        }
        // Views are refreshed only after tutorTopicList is rebuilt, so the topic list view reads
        // the filtered topics.
        this$0.updateTutorView();
        this$0.updateFreeTimeStrongShowView();
        this$0.updateTutorTopicListView();
        this$0.updateTutorIntroductionView();
        this$0.updateFreeTimeWeakShowView();
        if(val$callback != null)
            val$callback.execute();
    }
}
