// Stand-in for Universal Image Loader's SimpleImageLoadingListener under the scrambled name
// com.b.a.b.f.c_2: the real UIL 1.9.5 class.
package com.b.a.b.f;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class c_2 extends SimpleImageLoadingListener {
}
