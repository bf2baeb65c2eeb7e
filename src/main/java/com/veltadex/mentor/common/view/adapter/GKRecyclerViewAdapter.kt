/*
 * A base adapter that logs every RecyclerView lifecycle callback under the concrete subclass's
 * simple name. It forwards the holder-level callbacks to the matching GKViewHolder hooks, while
 * attach and detach from the RecyclerView are only logged. Subclasses that override these methods
 * need to call super to keep the logging and holder hooks for that event.
 */
package com.veltadex.mentor.common.view.adapter

import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.common.GKLog
import com.veltadex.mentor.common.view.viewholder.GKViewHolder

abstract class GKRecyclerViewAdapter<VH : GKViewHolder>: RecyclerView.Adapter<VH>() {

    /**
     * This is resolved from the runtime class, so each subclass logs under its own name.
     */
    private val tag: String = this::class.java.simpleName

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView (recyclerView)
        GKLog.d (tag, "onAttachedToRecyclerView: " + recyclerView::class.java.simpleName)
    }

    override fun onViewAttachedToWindow(viewHolder: VH) {
        super.onViewAttachedToWindow (viewHolder)
        GKLog.d (tag, "onViewAttachedToWindow: " + viewHolder::class.java.simpleName)
        viewHolder.onViewAttachedToWindow ()
    }

    /**
     * This only logs and notifies the holder; a subclass binds its data in its own override and
     * calls super to keep the hook.
     */
    override fun onBindViewHolder(viewHolder: VH, position: Int) {
        GKLog.d (tag, "onBindViewHolder: " + viewHolder::class.java.simpleName + ", " + position)
        viewHolder.onBindViewHolder ()
    }

    override fun onViewDetachedFromWindow(viewHolder: VH) {
        super.onViewDetachedFromWindow (viewHolder)
        GKLog.d (tag, "onViewDetachedFromWindow: " + viewHolder::class.java.simpleName)
        viewHolder.onViewDetachedFromWindow ()
    }

    override fun onViewRecycled(viewHolder: VH) {
        super.onViewRecycled (viewHolder)
        GKLog.d (tag, "onViewRecycled: " + viewHolder::class.java.simpleName)
        viewHolder.onViewRecycled ()
    }

    /**
     * This only logs; the return value is RecyclerView's default decision.
     */
    override fun onFailedToRecycleView(viewHolder: VH): Boolean {
        GKLog.d (tag, "onFailedToRecycleView: " + viewHolder::class.java.simpleName)
        return super.onFailedToRecycleView (viewHolder)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView (recyclerView)
        GKLog.d (tag, "onDetachedFromRecyclerView: " + recyclerView::class.java.simpleName)
    }
}
