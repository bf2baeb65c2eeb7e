/*
 * Runnable that calls the fragment's retrieveData() whenever it is run, so the call can be posted
 * or delayed.
 */
package com.veltadex.mentor.ui.fragment.tutor;

class TutorDetailFragment$3 implements Runnable {
    final TutorDetailFragment fragment;

    TutorDetailFragment$3(TutorDetailFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        this.fragment.retrieveData();
    }
}
