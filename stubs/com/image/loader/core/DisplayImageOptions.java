// Stand-in for Universal Image Loader's DisplayImageOptions under the renamed package
// com.image.loader.core (real member names), wrapping the real UIL 1.9.5 options.
package com.image.loader.core;

import com.b.a.b.ScrambledOptionsBuilder;
import com.b.a.b.WrappedOptions;

public class DisplayImageOptions extends WrappedOptions {
    protected DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        super(options);
    }

    public static class Builder extends ScrambledOptionsBuilder<Builder, DisplayImageOptions> {
        @Override
        protected DisplayImageOptions create(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
            return new DisplayImageOptions(options);
        }
    }
}
