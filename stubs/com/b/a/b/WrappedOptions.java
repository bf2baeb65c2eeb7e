// Part of the stand-ins for Universal Image Loader under the scrambled names the old code uses
// (com.b.a.b, com.c.a.b, c.e.a.b, com.image.loader.core), from library copies no registry serves:
// their DisplayImageOptions types all wrap a real UIL 1.9.5 DisplayImageOptions (a final class).
package com.b.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class WrappedOptions {
    private final DisplayImageOptions options;

    protected WrappedOptions(DisplayImageOptions options) {
        this.options = options;
    }

    /** The real UIL options. */
    public DisplayImageOptions real() {
        return options;
    }

    public static DisplayImageOptions real(WrappedOptions options) {
        return options == null ? null : options.real();
    }
}
