package com.veltadex.mentor.ui.fragment.tutor;

import com.veltadex.mentor.b.a_2;
import com.veltadex.mentor.b.b_2;

class TutorDetailFragment$6 implements a_2 {
    final TutorDetailFragment fragment;
    final b_2 callbackQueue;

    TutorDetailFragment$6(TutorDetailFragment fragment, b_2 callbackQueue) {
        this.fragment = fragment;
        this.callbackQueue = callbackQueue;
    }

    /**
     * Defers the recommendation-list request to execute time, reusing the callbackQueue given at
     * construction.
     */
    public void execute() {
        this.fragment.retrieveTutorRecommendationList(this.callbackQueue);
    }
}
