/*
 * Callback that reports a scroll position as its distance to the top.
 */
package com.veltadex.mentor.ui.fragment.homepage;

public interface ScrollDistanceListener {
	/**
	 * 滚动的距离
	 */

    public void onPageScrolled(float distanceToTop);
}
