// Stand-in for Sketch 2.x's ImageZoomer (repackaged; not served by any registry). Holds the zoom
// settings; gestures (pinch/double-tap zoom) are not carried over into this stand-in.
package com.veltadex.third.sketch2x;

public class ImageZoomer {
    private boolean readMode;

    public boolean isReadMode() {
        return readMode;
    }

    public void setReadMode(boolean readMode) {
        this.readMode = readMode;
    }
}
