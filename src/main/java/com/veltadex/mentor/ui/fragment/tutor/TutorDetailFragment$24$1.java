/*
 * Runnable that reveals the weibo_share view inside the enclosing listener's view: it attaches
 * that listener's animation, makes the view visible, and starts the animation immediately.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import com.veltadex.mentor.R;

class TutorDetailFragment$24$1
    implements Runnable
{

    final TutorDetailFragment$24 this$1;

    public void run()
    {
        this$1.val$view.findViewById(R.id.weibo_share).setAnimation(this$1.val$animation_weibo);
        this$1.val$view.findViewById(R.id.weibo_share).setVisibility(0);
        this$1.val$animation_weibo.startNow();
    }

    TutorDetailFragment$24$1(TutorDetailFragment$24 outer)
    {
        this$1 = outer;
    }
}
