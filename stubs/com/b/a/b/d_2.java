// Stand-in for Universal Image Loader's ImageLoader under the scrambled name com.b.a.b.d_2
// (a()=getInstance, a(uri, view[, options[, listener]])=displayImage), handing on to UIL 1.9.5.
package com.b.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public final class d_2 {
    private static final d_2 INSTANCE = new d_2();

    private d_2() {
    }

    public static d_2 a() {
        return INSTANCE;
    }

    public void a(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView);
    }

    public void a(String uri, ImageView imageView, WrappedOptions options) {
        ImageLoader.getInstance().displayImage(uri, imageView, WrappedOptions.real(options));
    }

    public void a(String uri, ImageView imageView, WrappedOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(uri, imageView, WrappedOptions.real(options), listener);
    }
}
