/*
 * Click listener that dismisses the TutorApplySample passed to its constructor whenever the view
 * it is attached to is clicked.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.view.View;

class TutorApplySampleCloseListener implements View.OnClickListener {
    final TutorApplySample fragment;

    TutorApplySampleCloseListener(TutorApplySample fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
}
