/*
 * Collapses the detail fragment's app bar and scrolls a RecyclerView back to item 0. Nothing
 * happens unless the list can scroll in some direction.
 */
package com.veltadex.mentor.feature.meet.view.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class ScrollToFirstItemRunnable(
    private val view: RecyclerView,
    private val fragment: MeetDetailFragment,
    private val delayMillis: Long
) : Runnable {
    override fun run() {
        // only when the list is scrollable in either direction
        if (view.canScrollVertically(1) || view.canScrollVertically(-1)) {
            fragment.appBarLayout?.setExpanded(false)
            // The scroll is skipped when the layout manager is not a LinearLayoutManager or when
            // item 0 is already the first visible item.
            view.getLayoutManager()
                ?.let { it as? LinearLayoutManager }
                ?.run {
                    if (this.findFirstVisibleItemPosition() != 0) {
                        this.scrollToPosition(0)
                    }
                }
        }
    }
}
