// Stand-in for Universal Image Loader's SimpleImageLoadingListener under the half-renamed package
// com.c.a.b.f: the real UIL 1.9.5 class.
package com.c.a.b.f;

public class SimpleImageLoadingListener
        extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
}
