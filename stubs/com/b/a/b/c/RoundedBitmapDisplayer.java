// Stand-in for Universal Image Loader's RoundedBitmapDisplayer under the half-renamed package
// com.b.a.b.c: the real UIL 1.9.5 class.
package com.b.a.b.c;

public class RoundedBitmapDisplayer
        extends com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer {
    public RoundedBitmapDisplayer(int cornerRadiusPixels) {
        super(cornerRadiusPixels);
    }
}
