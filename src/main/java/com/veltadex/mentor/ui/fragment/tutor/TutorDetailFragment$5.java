package com.veltadex.mentor.ui.fragment.tutor;

import com.veltadex.mentor.b.a_2;
import com.veltadex.mentor.b.b_2;

class TutorDetailFragment$5 implements a_2 {
    final TutorDetailFragment fragment;
    final b_2 callbackQueue;

    TutorDetailFragment$5(TutorDetailFragment fragment, b_2 callbackQueue) {
        this.fragment = fragment;
        this.callbackQueue = callbackQueue;
    }

    /**
     * Defers retrieveTutor until execute runs; the captured callbackQueue is handed on as is.
     */
    public void execute() {
        this.fragment.retrieveTutor(this.callbackQueue);
    }
}
