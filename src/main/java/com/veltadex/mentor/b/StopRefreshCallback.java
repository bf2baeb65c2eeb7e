package com.veltadex.mentor.b;

import com.veltadex.mentor.common.Callback;

/** The old screens' callback for stopRefreshing: what to run once the refresh has stopped. */
public interface StopRefreshCallback extends Callback {
}
