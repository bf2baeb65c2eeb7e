package com.veltadex.mentor.ui.fragment.tutor;

import android.view.View;
import android.widget.ImageView;

final class TutorDetailFragment$30 implements View.OnClickListener {
    final ImageView[] images;

    TutorDetailFragment$30(ImageView[] images) {
        this.images = images;
    }

    /**
     * Forwards the click to the third image; images needs at least three entries.
     */
    public final void onClick(View view) {
        this.images[2].performClick();
    }
}
