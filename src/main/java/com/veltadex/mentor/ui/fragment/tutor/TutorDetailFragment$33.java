/*
 * Click listener that only dismisses its Dialog, whichever view was clicked.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.app.Dialog;
import android.view.View;

final class TutorDetailFragment$33 implements View.OnClickListener {
    final Dialog shareDialog;

    TutorDetailFragment$33(Dialog dialog) {
        this.shareDialog = dialog;
    }

    /**
     * Holds no fragment reference.
     */
    public final void onClick(View view) {
        this.shareDialog.dismiss();
    }
}
