package com.veltadex.mentor.ui.fragment.tutor;

import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.CallbackQueue;

/**
 * Callback that asks the fragment to retrieve the follow-tutor status when executed.
 */
class TutorDetailFragment$4 implements Callback {
    final TutorDetailFragment fragment;
    final CallbackQueue callbackQueue;

    TutorDetailFragment$4(TutorDetailFragment fragment, CallbackQueue callbackQueue) {
        this.fragment = fragment;
        this.callbackQueue = callbackQueue;
    }

    /**
     * Passes the stored CallbackQueue unchanged, so the retrieval receives the same queue instance
     * this callback was created with.
     */
    public void execute() {
        this.fragment.retrieveFollowTutorStatus(this.callbackQueue);
    }
}
