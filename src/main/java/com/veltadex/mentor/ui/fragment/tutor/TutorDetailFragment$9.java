package com.veltadex.mentor.ui.fragment.tutor;

import com.veltadex.mentor.b.a_2;
import com.veltadex.mentor.b.b_2;

class TutorDetailFragment$9 implements a_2 {
    final TutorDetailFragment fragment;
    final b_2 callbackQueue;

    TutorDetailFragment$9(TutorDetailFragment fragment, b_2 callbackQueue) {
        this.fragment = fragment;
        this.callbackQueue = callbackQueue;
    }

    /**
     * Defers the related-topic request until execute is called, reusing the callbackQueue given at
     * construction.
     */
    public void execute() {
        this.fragment.retrieveRelatedTopicList(this.callbackQueue);
    }
}
