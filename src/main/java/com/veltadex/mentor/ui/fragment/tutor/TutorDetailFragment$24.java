/*
 * Shows the pengyouquan_share view by playing val$animation_py on it. It then schedules
 * TutorDetailFragment$24$1 to run 200 ms later, so a second step follows the first.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.os.Handler;
import android.view.View;
import android.view.animation.ScaleAnimation;

import com.veltadex.mentor.R;

// Field names are read by TutorDetailFragment$24$1.
class TutorDetailFragment$24 implements Runnable {
    final TutorDetailFragment this$0;
    final ScaleAnimation val$animation_py;
    final ScaleAnimation val$animation_weibo;
    final View val$view;

    TutorDetailFragment$24(TutorDetailFragment fragment, View view, ScaleAnimation animationPy, ScaleAnimation animationWeibo) {
        this.this$0 = fragment;
        this.val$view = view;
        this.val$animation_py = animationPy;
        this.val$animation_weibo = animationWeibo;
    }

    public void run() {
        this.val$view.findViewById(R.id.pengyouquan_share).setAnimation(this.val$animation_py);
        // 0 is View.VISIBLE, so the view appears as its scale animation starts.
        this.val$view.findViewById(R.id.pengyouquan_share).setVisibility(0);
        this.val$animation_py.startNow();
        // The no-argument Handler binds to the calling thread's Looper, so run must execute on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new TutorDetailFragment$24$1(this), 200);
    }
}
