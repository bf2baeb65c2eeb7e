// Stand-in for Universal Image Loader's RoundedBitmapDisplayer under the renamed
// com.c.a.b.c.ImageDisplayer: the real UIL 1.9.5 class.
package com.c.a.b.c;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageDisplayer extends RoundedBitmapDisplayer {
    public ImageDisplayer(int cornerRadiusPixels) {
        super(cornerRadiusPixels);
    }
}
