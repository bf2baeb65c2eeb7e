/*
 * Lists a room's topic items, showing a header's title or a question's content, and lets callers
 * move question rows. The list is held by reference, so moveItem's swaps change the caller's list.
 * updateItems replaces the list and redraws all rows.
 */
package com.veltadex.mentor.feature.maskedball.view.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.core.maskedball.chat.helper.TopicItem
import java.util.Collections

/**
 * A room's topics: header rows and question rows; question rows can be moved (dragged) among
 * themselves.
 */
class TopicListAdapter(private var items: MutableList<TopicItem>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun updateItems(items: MutableList<TopicItem>?) {
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * Null items and out-of-range positions count as headers: on a 3-item list, isHeader(5) gets
     * null, and null != false is true.
     */
    fun isHeader(position: Int): Boolean = items?.getOrNull(position)?.isHeader() != false

    /**
     * Moves a question row; headers neither move nor get passed.
     */
    fun moveItem(from: Int, to: Int): Boolean {
        val list = items ?: return false
        if (isHeader(from) || isHeader(to)) return false
        // Exchanges the two items in the backing list; moving from 2 to 3 swaps items 2 and 3.
        Collections.swap(list, from, to)
        notifyItemMoved(from, to)
        return true
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun getItemViewType(position: Int): Int = if (isHeader(position)) TYPE_HEADER else TYPE_QUESTION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutId = if (viewType == TYPE_HEADER) R.layout.item_masked_ball_members_header else R.layout.item_group_chat_topic
        return object : RecyclerView.ViewHolder(LayoutInflaterUtils.inflate(layoutId, parent)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items?.getOrNull(position) ?: return
        (holder.itemView as TextView).text = if (item.isHeader()) item.getHeaderTitle() else item.getQuestion().content
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_QUESTION = 1
    }
}
