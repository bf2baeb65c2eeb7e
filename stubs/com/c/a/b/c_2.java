// Stand-in for Universal Image Loader's DisplayImageOptions under the scrambled name com.c.a.b.c_2
// (c_2.a_2 = its Builder, same scrambled names as com.b.a.b), wrapping the real UIL 1.9.5 options.
package com.c.a.b;

import com.b.a.b.ScrambledOptionsBuilder;
import com.b.a.b.WrappedOptions;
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
