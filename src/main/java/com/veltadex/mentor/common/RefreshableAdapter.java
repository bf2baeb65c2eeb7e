package com.veltadex.mentor.common;

/**
 * A list adapter that is told whether its list is being refreshed from the first page.
 */
public interface RefreshableAdapter {

    void setRefreshing(boolean refreshing);
}
