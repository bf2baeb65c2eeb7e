// Stand-in for Sketch 2.x's ImageSizeCalculator (repackaged as com.veltadex.third.sketch2x; not
// served by any registry): decides whether a long image is shown in read mode.
package com.veltadex.third.sketch2x.decode;

public class ImageSizeCalculator {
    /** A very tall image (height over three widths) is read by width. */
    public boolean canUseReadModeByWidth(int imageWidth, int imageHeight) {
        return imageHeight > imageWidth * 3;
    }

    /** A very wide image (width over three heights) is read by height. */
    public boolean canUseReadModeByHeight(int imageWidth, int imageHeight) {
        return imageWidth > imageHeight * 3;
    }
}
