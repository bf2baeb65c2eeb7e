// Part of the scrambled Universal Image Loader stand-ins: the DisplayImageOptions.Builder the old
// code uses under both names, handing on to the real UIL 1.9.5 builder. Scrambled names:
// a(int)=showImageForEmptyUri, b(int)=showImageOnFail, c(int)=showImageOnLoading,
// a(Drawable)=showImageOnFail, a(boolean)=resetViewBeforeLoading, b(boolean)=cacheOnDisk,
// c(boolean)=cacheInMemory, a(BitmapDisplayer)=displayer, a()=build.
package com.b.a.b;

import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public abstract class ScrambledOptionsBuilder<B extends ScrambledOptionsBuilder<B, R>, R> {
    private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

    protected abstract R create(DisplayImageOptions options);

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B a(int imageRes) {
        builder.showImageForEmptyUri(imageRes);
        return self();
    }

    public B b(int imageRes) {
        builder.showImageOnFail(imageRes);
        return self();
    }

    public B c(int imageRes) {
        builder.showImageOnLoading(imageRes);
        return self();
    }

    public B a(Drawable drawable) {
        builder.showImageOnFail(drawable);
        return self();
    }

    public B a(boolean reset) {
        builder.resetViewBeforeLoading(reset);
        return self();
    }

    public B b(boolean cacheOnDisk) {
        builder.cacheOnDisk(cacheOnDisk);
        return self();
    }

    public B c(boolean cacheInMemory) {
        builder.cacheInMemory(cacheInMemory);
        return self();
    }

    public B a(BitmapDisplayer displayer) {
        builder.displayer(displayer);
        return self();
    }

    public R a() {
        return create(builder.build());
    }

    public B showImageOnLoading(int imageRes) {
        return c(imageRes);
    }

    public B showImageForEmptyUri(int imageRes) {
        return a(imageRes);
    }

    public B showImageOnFail(int imageRes) {
        return b(imageRes);
    }

    public B showImageOnFail(Drawable drawable) {
        return a(drawable);
    }

    public B cacheInMemory(boolean cacheInMemory) {
        return c(cacheInMemory);
    }

    public B cacheOnDisk(boolean cacheOnDisk) {
        return b(cacheOnDisk);
    }

    public B considerExifParams(boolean consider) {
        builder.considerExifParams(consider);
        return self();
    }

    public B displayer(BitmapDisplayer displayer) {
        return a(displayer);
    }

    public R build() {
        return a();
    }
}
