// Stand-in for Universal Image Loader's DisplayImageOptions under the renamed com.c.a.b.ImageOptions
// (Builder with the scrambled names), wrapping the real UIL 1.9.5 options.
package com.c.a.b;

import com.b.a.b.ScrambledOptionsBuilder;
import com.b.a.b.WrappedOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOptions extends WrappedOptions {
    protected ImageOptions(DisplayImageOptions options) {
        super(options);
    }

    public static class Builder extends ScrambledOptionsBuilder<Builder, ImageOptions> {
        @Override
        protected ImageOptions create(DisplayImageOptions options) {
            return new ImageOptions(options);
        }
    }
}
