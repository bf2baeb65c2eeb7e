/*
 * An ItemTouchHelper callback for a TopicListAdapter: vertical drags only, no swipes. Header rows
 * cannot be picked up, and the adapter decides each move.
 */
package com.veltadex.mentor.feature.maskedball.view.helper

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.feature.maskedball.view.adapter.TopicListAdapter

/**
 * Long-press drag of a room's topic rows (up and down, headers stay); the listener hears when a
 * drag ends.
 */
class TopicDragHelper(private val listener: TopicDragListener) : ItemTouchHelper.Callback() {

    interface TopicDragListener {
        fun onDragEnd()
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val adapter = recyclerView.adapter as? TopicListAdapter
        // Zero flags disable dragging for headers and for any adapter that is not a
        // TopicListAdapter.
        return if (adapter == null || adapter.isHeader(viewHolder.adapterPosition)) {
            0
        } else {
            makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
        }
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val adapter = recyclerView.adapter as? TopicListAdapter ?: return false
        // The adapter's answer tells the helper whether the move happened; false leaves the
        // dragged row where it was.
        return adapter.moveItem(viewHolder.adapterPosition, target.adapterPosition)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Runs after the dropped row settles, so the listener is called after the final move of
        // each drag.
        listener.onDragEnd()
    }
}
