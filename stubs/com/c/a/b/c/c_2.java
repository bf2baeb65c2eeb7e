// Stand-in for Universal Image Loader's RoundedBitmapDisplayer under the scrambled name
// com.c.a.b.c.c_2: the real UIL 1.9.5 class.
package com.c.a.b.c;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class c_2 extends RoundedBitmapDisplayer {
    public c_2(int cornerRadiusPixels) {
        super(cornerRadiusPixels);
    }
}
