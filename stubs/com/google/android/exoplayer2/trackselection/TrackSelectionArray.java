// Stand-in for ExoPlayer 2's TrackSelectionArray, not served by any registry (only its length).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
    public final int length;

    public TrackSelectionArray(int length) {
        this.length = length;
    }
}
