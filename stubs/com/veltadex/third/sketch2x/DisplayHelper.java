// Stand-in for Sketch 2.x's DisplayHelper (repackaged; not served by any registry): one display
// request, starting from the view's own options.
package com.veltadex.third.sketch2x;

import android.graphics.Bitmap;

import com.veltadex.third.sketch2x.request.DisplayOptions;

public class DisplayHelper {
    private final String uri;
    private final SketchImageView view;
    private final DisplayOptions options;

    DisplayHelper(String uri, SketchImageView view) {
        this.uri = uri;
        this.view = view;
        this.options = new DisplayOptions(view.getOptions());
    }

    public DisplayHelper lowQualityImage() {
        options.setLowQualityImage(true);
        return this;
    }

    public DisplayHelper bitmapConfig(Bitmap.Config config) {
        options.setBitmapConfig(config);
        return this;
    }

    public DisplayHelper decodeGifImage() {
        options.setDecodeGifImage(true);
        return this;
    }

    public void commit() {
        view.display(uri, options);
    }
}
