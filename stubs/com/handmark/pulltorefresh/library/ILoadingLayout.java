// Stand-in for Android-PullToRefresh's ILoadingLayout (com.handmark.pulltorefresh.library; the
// 2.1.1 library is served only as an apklib), with the app fork's setHintLabel.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setLastUpdatedLabel(CharSequence label);

    /** A line shown under the pull label (the app's fork of the library added it). */
    void setHintLabel(CharSequence hintLabel);
}
