// Stand-in for Sketch 2.x's DisplayOptions (repackaged; not served by any registry): how an image
// is shown (placeholders, memory cache, low quality, GIF, bitmap config, displayer).
package com.veltadex.third.sketch2x.request;

import android.graphics.Bitmap;

import com.veltadex.third.sketch2x.display.ImageDisplayer;

public class DisplayOptions {
    private int loadingImage;
    private int errorImage;
    private boolean cacheInMemoryDisabled;
    private boolean lowQualityImage;
    private boolean decodeGifImage;
    private Bitmap.Config bitmapConfig;
    private ImageDisplayer displayer;

    public DisplayOptions() {
    }

    public DisplayOptions(DisplayOptions from) {
        if (from != null) {
            loadingImage = from.loadingImage;
            errorImage = from.errorImage;
            cacheInMemoryDisabled = from.cacheInMemoryDisabled;
            lowQualityImage = from.lowQualityImage;
            decodeGifImage = from.decodeGifImage;
            bitmapConfig = from.bitmapConfig;
            displayer = from.displayer;
        }
    }

    public int getLoadingImage() {
        return loadingImage;
    }

    public void setLoadingImage(int drawableResId) {
        loadingImage = drawableResId;
    }

    public int getErrorImage() {
        return errorImage;
    }

    public void setErrorImage(int drawableResId) {
        errorImage = drawableResId;
    }

    public boolean isCacheInMemoryDisabled() {
        return cacheInMemoryDisabled;
    }

    public void setCacheInMemoryDisabled(boolean disabled) {
        cacheInMemoryDisabled = disabled;
    }

    public boolean isLowQualityImage() {
        return lowQualityImage;
    }

    public void setLowQualityImage(boolean lowQuality) {
        lowQualityImage = lowQuality;
    }

    public boolean isDecodeGifImage() {
        return decodeGifImage;
    }

    public void setDecodeGifImage(boolean decodeGif) {
        decodeGifImage = decodeGif;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public void setBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
    }

    public ImageDisplayer getDisplayer() {
        return displayer;
    }

    public void setDisplayer(ImageDisplayer imageDisplayer) {
        displayer = imageDisplayer;
    }
}
