// Stand-in for Sketch 2.x's FadeInImageDisplayer (repackaged; not served by any registry): the
// image fades in; unless isAlwaysUse, only when it was not already in memory.
package com.veltadex.third.sketch2x.display;

public class FadeInImageDisplayer implements ImageDisplayer {
    private final int duration;

    public FadeInImageDisplayer() {
        this(400);
    }

    public FadeInImageDisplayer(int duration) {
        this.duration = duration;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public boolean isAlwaysUse() {
        return false;
    }
}
