package com.veltadex.mentor.ui.fragment.tutor;

import android.view.View;
import android.widget.ImageView;

final class TutorDetailFragment$31 implements View.OnClickListener {
    final ImageView[] images;

    TutorDetailFragment$31(ImageView[] images) {
        this.images = images;
    }

    /**
     * Forwards to images[0], so this view behaves exactly like the first image.
     */
    public final void onClick(View view) {
        this.images[0].performClick();
    }
}
