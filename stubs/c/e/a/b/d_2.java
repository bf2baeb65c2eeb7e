// Stand-in for Universal Image Loader's DisplayImageOptions under a third scrambled name
// (c.e.a.b.d_2; d_2.a_2 = its Builder), wrapping the real UIL 1.9.5 options.
package c.e.a.b;

import com.b.a.b.ScrambledOptionsBuilder;
import com.b.a.b.WrappedOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class d_2 extends WrappedOptions {
    public d_2(DisplayImageOptions options) {
        super(options);
    }

    public static class a_2 extends ScrambledOptionsBuilder<a_2, d_2> {
        @Override
        protected d_2 create(DisplayImageOptions options) {
            return new d_2(options);
        }
    }
}
