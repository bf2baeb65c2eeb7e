package com.veltadex.mentor.ui.fragment.tutor;

import com.veltadex.mentor.common.Callback;

class TutorDetailFragment$20
    implements Callback
{

    final TutorDetailFragment this$0;

    TutorDetailFragment$20(TutorDetailFragment fragment)
    {
        this.this$0 = fragment;
    }

    /**
     * Reloads the follower count whenever this callback runs.
     */
    public void execute()
    {
        this$0.retrieveTutorFollowerCount();
    }
}
