/*
 * Places a chosen item in the middle of a linear list instead of at its edge. Instant scrolls pass
 * a centering offset to the base offset scroll. Smooth scrolls run a private scroller whose
 * distance aligns the item's center with the list's center.
 */
package com.veltadex.mentor.feature.meet.view.customview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class CenterLayoutManager : LinearLayoutManager {
    constructor(context: Context) : super(context)
    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun scrollToPosition(position: Int) {
        super.scrollToPositionWithOffset(position, getOffset(position))
    }

    /**
     * The offset is half the space left beside the child along the orientation. For example, width
     * 1080 and child width 200 give (1080-200)/2 = 440. With no child at that index the offset is
     * 0.
     */
    private fun getOffset(position: Int): Int {
        val child = getChildAt(position)
        return if(child!=null){
            val offset = if (orientation == HORIZONTAL) (width - child.width) / 2 else (height - child.height) / 2
            offset
        }else{
            0
        }
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        val centerSmoothScroller = CenterSmoothScroller(recyclerView!!.context)
        centerSmoothScroller.targetPosition = position
        startSmoothScroll(centerSmoothScroller)
    }

    private class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        /**
         * This ignores snapPreference and returns the shift that puts the child's center on the
         * box's center. For example, box 0..1000 and view 700..900 give 500-800 = -300.
         */
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            val snapCenter = boxStart + (boxEnd - boxStart) / 2
            val childCenter = viewStart + (viewEnd - viewStart) / 2
            var dt: Int = snapCenter - childCenter
            return dt
        }
    }
}
