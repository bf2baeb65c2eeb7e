// Stand-in for Universal Image Loader's ImageLoader under a third scrambled name (c.e.a.b.f_2:
// b()=getInstance, a(uri, view, options)=displayImage), handing on to UIL 1.9.5.
package c.e.a.b;

import android.widget.ImageView;

import com.b.a.b.WrappedOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class f_2 {
    private static final f_2 INSTANCE = new f_2();

    private f_2() {
    }

    public static f_2 b() {
        return INSTANCE;
    }

    public void a(String uri, ImageView imageView, WrappedOptions options) {
        ImageLoader.getInstance().displayImage(uri, imageView, WrappedOptions.real(options));
    }
}
