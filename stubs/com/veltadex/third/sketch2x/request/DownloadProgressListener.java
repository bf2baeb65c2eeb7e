// Stand-in for Sketch 2.x's DownloadProgressListener (repackaged; not served by any registry).
package com.veltadex.third.sketch2x.request;

public interface DownloadProgressListener {
    void onUpdateDownloadProgress(int totalLength, int completedLength);
}
