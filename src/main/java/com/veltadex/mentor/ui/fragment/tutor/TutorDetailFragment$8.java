package com.veltadex.mentor.ui.fragment.tutor;

import com.veltadex.mentor.b.a_2;
import com.veltadex.mentor.b.b_2;

class TutorDetailFragment$8 implements a_2 {
    final TutorDetailFragment fragment;
    final b_2 callbackQueue;

    TutorDetailFragment$8(TutorDetailFragment fragment, b_2 callbackQueue) {
        this.fragment = fragment;
        this.callbackQueue = callbackQueue;
    }

    /**
     * Defers retrieveFriendlyRecommendTopicList until execute runs; the captured callbackQueue is
     * passed on as is.
     */
    public void execute() {
        this.fragment.retrieveFriendlyRecommendTopicList(this.callbackQueue);
    }
}
