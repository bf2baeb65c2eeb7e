// Stand-in for ExoPlayer 2's Timeline, not served by any registry: counts of windows and periods.
package com.google.android.exoplayer2;

public abstract class Timeline {
    public static final Timeline EMPTY = new Timeline() {
        @Override
        public int getWindowCount() {
            return 0;
        }

        @Override
        public int getPeriodCount() {
            return 0;
        }
    };

    public abstract int getWindowCount();

    public abstract int getPeriodCount();

    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }
}
