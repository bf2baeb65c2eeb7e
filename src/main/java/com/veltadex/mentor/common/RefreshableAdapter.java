package com.veltadex.mentor.common;

/**
 * A list adapter that is told whether its list is being refreshed from the first page.
 */
public interface RefreshableAdapter {

    void setRefreshing(boolean refreshing);

    /** Whether every page has been loaded, so the list shows its end instead of loading more. */
    void setLoadMoreEnabled(boolean noMoreData);
}
