/*
 * Starts a two-step share-icon reveal. pengyouquan_share appears with animationPy, and 200 ms
 * later TutorDetailFragment$29$1 shows weibo_share with animationWeibo, reading this object's
 * fields.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.os.Handler;
import android.view.View;
import android.view.animation.ScaleAnimation;

import com.veltadex.mentor.R;

final class TutorDetailFragment$29 implements Runnable {
    final View view;
    final ScaleAnimation animationPy;
    final ScaleAnimation animationWeibo;

    TutorDetailFragment$29(View view, ScaleAnimation animationPy, ScaleAnimation animationWeibo) {
        this.view = view;
        this.animationPy = animationPy;
        this.animationWeibo = animationWeibo;
    }

    public final void run() {
        this.view.findViewById(R.id.pengyouquan_share).setAnimation(this.animationPy);
        this.view.findViewById(R.id.pengyouquan_share).setVisibility(0);
        this.animationPy.startNow();
        // The 200 ms delay staggers the two icons. The Handler is bound to the calling thread's
        // Looper.
        new Handler().postDelayed(new TutorDetailFragment$29$1(this), 200);
    }
}
