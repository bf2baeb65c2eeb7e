// Stand-in for Universal Image Loader's RoundedBitmapDisplayer under the renamed package
// com.image.loader.core.display: the real UIL 1.9.5 class.
package com.image.loader.core.display;

public class RoundedBitmapDisplayer
        extends com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer {
    public RoundedBitmapDisplayer(int cornerRadiusPixels) {
        super(cornerRadiusPixels);
    }
}
