/*
 * Second step of the share-icon reveal. It attaches the parent's animationWeibo to weibo_share,
 * makes the view visible and starts the animation at once.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import com.veltadex.mentor.R;

class TutorDetailFragment$29$1 implements Runnable {
    final TutorDetailFragment$29 parent;

    TutorDetailFragment$29$1(TutorDetailFragment$29 parent) {
        this.parent = parent;
    }

    public void run() {
        this.parent.view.findViewById(R.id.weibo_share).setAnimation(this.parent.animationWeibo);
        this.parent.view.findViewById(R.id.weibo_share).setVisibility(0);
        this.parent.animationWeibo.startNow();
    }
}
