/*
 * Callback that, while the fragment is attached, asks two list fragments to refresh and then sends
 * the main activity a message carrying the fragment's zhiId with the TO_ZHI_CHAT action.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.os.Bundle;
import android.os.Message;

import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.core.f.Navigator;

class TutorDetailFragment$21
    implements Callback
{

    final TutorDetailFragment this$0;

    TutorDetailFragment$21(TutorDetailFragment fragment)
    {
        this.this$0 = fragment;
    }

    public void execute()
    {
        if(this$0.getActivity() == null)
        {
            return;
        } else
        {
            Navigator.getInstance().navigate(Navigator.Target.FRAGMENT_PUBLIC_ZHI_LIST, Navigator.Action.REFRESH_DATA);
            Navigator.getInstance().navigate(Navigator.Target.FRAGMENT_MY_ZHI_QUESTION, Navigator.Action.REFRESH_DATA_LIST);
            Bundle bundle = new Bundle();
            bundle.putInt("pop_time", 3);
            Message message = new Message();
            message.obj = this$0.zhiId;
            // The action travels as its enum ordinal, so the receiver must decode it with the same
            // Navigator.Action order; pop_time goes along as 3 in the bundle.
            message.what = Navigator.Action.TO_ZHI_CHAT.ordinal();
            message.setData(bundle);
            Navigator.getInstance().navigate(Navigator.Target.MAIN_ACTIVITY, message);
            return;
        }
    }
}
