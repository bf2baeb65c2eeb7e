/*
 * Handles the reply to a follow or unfollow request for the tutor. Success stores the new followed
 * state, refreshes the follow view, logs one of two analytics events depending on that state, and
 * then runs the optional callback. Failures never run the callback: a network failure shows the
 * network error prompt, and a server error may redirect or show a short toast.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.content.Context;

import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.core.f.Navigator;
import com.veltadex.mentor.core.f.Preferences;
import com.veltadex.mentor.f.a.RequestListener;
import com.veltadex.mentor.model.Topic;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.util.Analytics;
import com.veltadex.mentor.util.NetworkErrorHelper;

import java.util.HashMap;

class TutorDetailFragment$17
    implements RequestListener<Boolean>
{

    final TutorDetailFragment this$0;
    final Callback val$callback;

    TutorDetailFragment$17(TutorDetailFragment fragment, Callback callback)
    {
        this.this$0 = fragment;
        this.val$callback = callback;
    }

    public void onNetError(String s)
    {
        if(this$0.getActivity() == null)
            return;
        NetworkErrorHelper.showNetworkError((Context)this$0.getActivity());
    }

    public void onRequestError(int i, ErrorData errordata)
    {
        if(this$0.getActivity() == null)
            return;
        // A 401 asks the main activity to refresh the access token. A 404 shows a toast only with
        // error code not_found, and a 422 only with follower_is_yourself. Other statuses show
        // nothing.
        switch(i)
        {
        case 401:
            Navigator.getInstance().navigate(Navigator.Target.MAIN_ACTIVITY, Navigator.Action.refresh_access_token);
            break;
        case 404:
            if(errordata != null && "not_found".equals(errordata.getCode()))
                this$0.showShortToast("\u884C\u5BB6\u4E0D\u5B58\u5728");
            break;
        case 422:
            if(errordata != null && "follower_is_yourself".equals(errordata.getCode()))
                this$0.showShortToast("\u60A8\u4E0D\u80FD\u5173\u6CE8\u81EA\u5DF1");
            break;
        default:
            break;
        }
    }

    public void onRequestSuccess(Boolean boolean1)
    {
        if(this$0.getActivity() == null)
            return;
        this$0.haveFollowedTutor = boolean1.booleanValue();
        this$0.updateFollowView();
        // The event name and its fields depend on the new state: following adds source, tag,
        // filtered and the topic type, while unfollowing logs only the target, name, city and
        // page.
        if(this$0.haveFollowedTutor)
        {
            HashMap<String, Object> map = new HashMap<>();
            map.put("source", this$0.source);
            map.put("tag", this$0.tag);
            map.put("filtered", this$0.filtered);
            map.put("to", this$0.tutorId);
            // toName is omitted when the tutor has not been loaded.
            if(this$0.tutor != null)
                map.put("toName", this$0.tutor.getRealname());
            // The stored city preference is used, falling back to the escaped default when none is
            // saved.
            map.put("city", Preferences.getInstance().getString("city", "\u5317\u4EAC"));
            String s;
            // The type is reported only when the tutor has exactly one listed topic; two topics,
            // or an empty list, give an empty string.
            if(this$0.tutorTopicList != null && this$0.tutorTopicList.size() == 1)
                s = ((Topic)this$0.tutorTopicList.get(0)).getType();
            else
                s = "";
            map.put("type", s);
            map.put("page", "tutor");
            Analytics.trackEvent(this$0.getActivity(), "\u884C\u5BB6\u9875\u52A0\u60F3\u89C1", map);
        } else
        {
            HashMap<String, Object> map = new HashMap<>();
            map.put("to", this$0.tutorId);
            if(this$0.tutor != null)
                map.put("toName", this$0.tutor.getRealname());
            map.put("city", Preferences.getInstance().getString("city", "\u5317\u4EAC"));
            map.put("page", "tutor");
            Analytics.trackEvent(this$0.getActivity(), "\u884C\u5BB6\u9875\u53D6\u6D88\u60F3\u89C1", map);
        }
        if(val$callback != null)
            val$callback.execute();
    }
}
