// Stand-in for Sketch 2.x's Configuration (repackaged as com.veltadex.third.sketch2x; not served
// by any registry).
package com.veltadex.third.sketch2x;

import android.content.Context;

import com.veltadex.third.sketch2x.decode.ImageSizeCalculator;

public class Configuration {
    private final Context context;
    private ImageSizeCalculator sizeCalculator = new ImageSizeCalculator();

    Configuration(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public ImageSizeCalculator getSizeCalculator() {
        return sizeCalculator;
    }

    public Configuration setSizeCalculator(ImageSizeCalculator calculator) {
        if (calculator != null) {
            sizeCalculator = calculator;
        }
        return this;
    }
}
