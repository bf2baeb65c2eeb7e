package com.veltadex.mentor.ui.fragment.tutor;

import com.veltadex.mentor.b.a_2;
import com.veltadex.mentor.b.b_2;

class TutorDetailFragment$7 implements a_2 {
    final TutorDetailFragment fragment;
    final b_2 callbackQueue;

    TutorDetailFragment$7(TutorDetailFragment fragment, b_2 callbackQueue) {
        this.fragment = fragment;
        this.callbackQueue = callbackQueue;
    }

    /**
     * Defers the topic review list request until execute is called, handing the same callbackQueue
     * through unchanged.
     */
    public void execute() {
        this.fragment.retrieveTutorTopicReviewList(this.callbackQueue);
    }
}
