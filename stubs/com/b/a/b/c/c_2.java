// Stand-in for Universal Image Loader's RoundedBitmapDisplayer under the scrambled name
// com.b.a.b.c.c_2 (c_2.a_2 = RoundedDrawable): the real UIL 1.9.5 classes.
package com.b.a.b.c;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class c_2 extends RoundedBitmapDisplayer {
    public c_2(int cornerRadiusPixels) {
        super(cornerRadiusPixels);
    }

    public static class a_2 extends RoundedBitmapDisplayer.RoundedDrawable {
        public a_2(Bitmap bitmap, int cornerRadius, int margin) {
            super(bitmap, cornerRadius, margin);
        }
    }
}
