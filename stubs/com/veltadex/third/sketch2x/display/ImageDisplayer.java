// Stand-in for Sketch 2.x's ImageDisplayer (repackaged; not served by any registry).
package com.veltadex.third.sketch2x.display;

public interface ImageDisplayer {
    int getDuration();

    boolean isAlwaysUse();
}
