// Stand-in for Universal Image Loader's DisplayImageOptions under the half-renamed package
// com.b.a.b, wrapping the real UIL 1.9.5 options; its Builder takes scrambled and real names.
package com.b.a.b;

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
