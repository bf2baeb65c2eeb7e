// Stand-in for Universal Image Loader's SimpleImageLoadingListener under the scrambled name
// com.c.a.b.f.c_2: the real UIL 1.9.5 class.
package com.c.a.b.f;

public class c_2 extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
}
