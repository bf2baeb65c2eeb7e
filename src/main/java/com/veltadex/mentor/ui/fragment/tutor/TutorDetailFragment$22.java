/*
 * Success listener for a user request that gates ordering a topic from a tutor. The user must have
 * both a real name and a mobile number; otherwise the main activity is sent to the matching
 * add-details action. With both present, it either orders the single topic at once or opens
 * TopicSelectDialog with the topic list, the tutor, the first free time and the order context. It
 * keeps the fragment and order context passed to its constructor rather than an enclosing
 * instance.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.text.TextUtils;

import com.veltadex.mentor.core.f.Navigator;
import com.veltadex.mentor.f.AccountManager;
import com.veltadex.mentor.f.UserApi;
import com.veltadex.mentor.model.FreeTime;
import com.veltadex.mentor.model.Topic;
import com.veltadex.mentor.model.Tutor;
import com.veltadex.mentor.model.User;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.ui.widget.TopicSelectDialog;

import java.util.List;

final class TutorDetailFragment$22
    implements UserApi.SuccessListener<User>
{

    final int sourceIndex;
    final BaseFragment val$fragment;
    final String val$from;
    final String val$source;
    final String val$tag;
    final List val$tutorTopicList;
    final String val$filtered;
    final Tutor val$tutor;

    TutorDetailFragment$22(BaseFragment basefragment, Tutor tutor1, List list, int i, String s, 
            String s1, String s2, String s3)
    {
        val$fragment = basefragment;
        val$tutor = tutor1;
        val$tutorTopicList = list;
        sourceIndex = i;
        val$from = s;
        val$source = s1;
        val$tag = s2;
        val$filtered = s3;
    }

    public final void onRequestSuccess(User user)
    {
        if(val$fragment.getActivity() == null)
            return;
        AccountManager.ensureLoaded();
        if(AccountManager.hasRealName())
        {
            AccountManager.ensureLoaded();
            if(AccountManager.hasMobile())
            {
                FreeTime time;
                // Only the first free-time entry is used; a null or empty list gives a null time.
                if(val$tutor.getFree_time() != null && val$tutor.getFree_time().size() > 0)
                    time = (FreeTime)val$tutor.getFree_time().get(0);
                else
                    time = null;
                // A single topic that needs no time or topic choice is ordered directly
                boolean directOrder;
                // For one topic, a general topic is ordered directly only if the tutor is not
                // overflowing and has no free time, and a voice topic only if the tutor is not
                // overflowing. A service topic also needs no fixture, meaning not both is_fixture
                // and a non-empty fixture. Group or any other type, and a list of zero or several
                // topics, always goes to the dialog.
                if(val$tutorTopicList.size() == 1)
                {
                    boolean is_overflow = val$tutor.is_overflow();
                    Topic topic = (Topic)val$tutorTopicList.get(0);
                    String type = topic.getType();
                    if("general".equals(type))
                        directOrder = !is_overflow && time == null;
                    else
                    if("voice".equals(type))
                        directOrder = !is_overflow;
                    else
                    if("service".equals(type))
                        directOrder = !(topic.is_fixture() && !TextUtils.isEmpty(topic.getFixture()))
                                && !is_overflow && time == null;
                    else
                        directOrder = false;
                } else
                {
                    directOrder = false;
                }
                if(directOrder)
                    TutorDetailFragment.orderTopic(val$fragment, val$tutor, (Topic)val$tutorTopicList.get(0),
                            sourceIndex, val$from, val$source, val$tag, val$filtered);
                else
                    (new TopicSelectDialog(val$fragment.getActivity(), val$tutorTopicList, val$tutor, time, sourceIndex,
                            val$from, val$source, val$tag, val$filtered)).show();
            } else
            {
                Navigator.getInstance().navigate(Navigator.Target.MAIN_ACTIVITY, Navigator.Action.ADD_MOBILE);
            }
        } else
        {
            // Without a real name, a missing mobile number decides whether both details or only
            // the real name are requested.
            AccountManager.ensureLoaded();
            if(AccountManager.hasMobile())
                Navigator.getInstance().navigate(Navigator.Target.MAIN_ACTIVITY, Navigator.Action.ADD_REAL_NAME);
            else
                Navigator.getInstance().navigate(Navigator.Target.MAIN_ACTIVITY, Navigator.Action.ADD_REAL_NAME_AND_MOBILE);
        }
    }
}
