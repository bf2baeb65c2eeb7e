package com.veltadex.mentor.ui.fragment.tutor;

import android.view.View;
import android.widget.ImageView;

final class TutorDetailFragment$32 implements View.OnClickListener {
    final ImageView[] images;

    TutorDetailFragment$32(ImageView[] images) {
        this.images = images;
    }

    /**
     * Forwards to images[1]; that image's own click listener does the work.
     */
    public final void onClick(View view) {
        this.images[1].performClick();
    }
}
