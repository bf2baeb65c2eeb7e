// Stand-in for Universal Image Loader's ImageLoader under the scrambled name com.c.a.b.d_2
// (a()=getInstance; a(uri, view, options)=displayImage; a(uri, options, listener)=loadImage;
// a(uri, view or null, options, listener)=displayImage, or loadImage without a view), handing on
// to UIL 1.9.5.
package com.c.a.b;

import android.widget.ImageView;

import com.b.a.b.WrappedOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public final class d_2 {
    private static final d_2 INSTANCE = new d_2();

    private d_2() {
    }

    public static d_2 a() {
        return INSTANCE;
    }

    public void a(String uri, ImageView imageView, WrappedOptions options) {
        ImageLoader.getInstance().displayImage(uri, imageView, WrappedOptions.real(options));
    }

    public void a(String uri, WrappedOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(uri, WrappedOptions.real(options), listener);
    }

    public void a(String uri, ImageView imageView, WrappedOptions options, ImageLoadingListener listener) {
        if (imageView == null) {
            ImageLoader.getInstance().loadImage(uri, WrappedOptions.real(options), listener);
        } else {
            ImageLoader.getInstance().displayImage(uri, imageView, WrappedOptions.real(options), listener);
        }
    }
}
