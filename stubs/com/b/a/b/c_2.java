// Stand-in for Universal Image Loader's DisplayImageOptions under the scrambled name com.b.a.b.c_2
// (c_2.a_2 = its Builder), wrapping the real UIL 1.9.5 options.
package com.b.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 extends WrappedOptions {
    protected c_2(DisplayImageOptions options) {
        super(options);
    }

    public static class a_2 extends ScrambledOptionsBuilder<a_2, c_2> {
        @Override
        protected c_2 create(DisplayImageOptions options) {
            return new c_2(options);
        }
    }
}
