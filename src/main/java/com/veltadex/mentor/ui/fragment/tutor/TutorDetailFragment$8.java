package com.veltadex.mentor.ui.fragment.tutor;

import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.CallbackQueue;

/**
 * Callback that asks the fragment to retrieve the friendly-recommend topic list when executed.
 */
class TutorDetailFragment$8 implements Callback {
    final TutorDetailFragment fragment;
    final CallbackQueue callbackQueue;

    TutorDetailFragment$8(TutorDetailFragment fragment, CallbackQueue callbackQueue) {
        this.fragment = fragment;
        this.callbackQueue = callbackQueue;
    }

    /**
     * Passes the stored CallbackQueue unchanged, so the retrieval receives the same queue this
     * callback was built with.
     */
    public void execute() {
        this.fragment.retrieveFriendlyRecommendTopicList(this.callbackQueue);
    }
}
