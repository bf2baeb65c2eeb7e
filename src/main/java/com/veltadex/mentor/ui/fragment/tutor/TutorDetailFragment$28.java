/*
 * Click listener that dismisses the Dialog it was constructed with, whichever view was clicked.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.app.Dialog;
import android.view.View;

class TutorDetailFragment$28 implements View.OnClickListener {
    final TutorDetailFragment fragment;
    final Dialog shareDialog;

    TutorDetailFragment$28(TutorDetailFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.shareDialog = dialog;
    }

    public void onClick(View v) {
        // The clicked View argument is ignored.
        this.shareDialog.dismiss();
    }
}
