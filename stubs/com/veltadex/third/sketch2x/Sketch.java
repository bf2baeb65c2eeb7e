// Stand-in for Sketch 2.x (me.panpf.sketch, repackaged by the app as com.veltadex.third.sketch2x;
// not served by any registry). The loading itself is handed to Universal Image Loader 1.9.5
// (served), which is set up with its defaults if the app has not done so.
package com.veltadex.third.sketch2x;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class Sketch {
    private static Sketch instance;

    private final Configuration configuration;

    private Sketch(Context context) {
        configuration = new Configuration(context);
    }

    public static synchronized Sketch with(Context context) {
        if (instance == null) {
            instance = new Sketch(context.getApplicationContext());
        }
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(
                    ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return instance;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public DisplayHelper display(String uri, SketchImageView view) {
        return new DisplayHelper(uri, view);
    }
}
