/*
 * Behaves the same as TutorApplySampleCloseListener: a click dismisses the TutorApplySample given
 * to its constructor.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.view.View;

class TutorApplySampleCloseListener2 implements View.OnClickListener {
    final TutorApplySample fragment;

    TutorApplySampleCloseListener2(TutorApplySample fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
}
