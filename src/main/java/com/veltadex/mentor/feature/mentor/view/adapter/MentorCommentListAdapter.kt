/*
 * Lists comments from a BaseCommentDataHelper, wrapping each non-null entry of its dataList in an
 * ItemInfo snapshot. The snapshot is built at construction and rebuilt only by
 * notifyDataSetChangedManual, so callers must use that after the helper's data changes. The
 * positions used by the lookup methods refer to this snapshot.
 */
package com.veltadex.mentor.feature.mentor.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.mentor.view.datahelper.BaseCommentDataHelper
import com.veltadex.mentor.feature.mentor.view.viewholder.CommentViewHolder
import com.veltadex.mentor.mentormeetv1.model.CommentDetail

class MentorCommentListAdapter(private val dataHelper: BaseCommentDataHelper?) : RecyclerView.Adapter<GKViewHolder>() {

    private var itemInfoList: List<ItemInfo> = listOf()

    init {
        updateItemInfo()
    }

    private fun updateItemInfo() {
        // A null helper, null list or empty list all give an empty list; null entries are dropped,
        // so positions can shift relative to dataList.
        itemInfoList = dataHelper?.dataList?.takeIf { it.isNotEmpty() }?.let {
            it.filterNotNull().map { t ->
                val itemInfo = ItemInfo().withComment(t)
                itemInfo
            }
        } ?: listOf()

    }

    fun notifyDataSetChangedManual() {
        updateItemInfo()
        super.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val view = LayoutInflaterUtils.inflate(R.layout.item_comment, parent)
        return CommentViewHolder(view, true)
    }

    override fun getItemCount(): Int {
        return itemInfoList.size
    }

    override fun onBindViewHolder(viewHolder: GKViewHolder, position: Int) {
        (viewHolder as? CommentViewHolder)?.let {
            // The !! holds because every ItemInfo is built with a non-null comment.
            val comment = itemInfoList[position].comment!!
            val topicLabel = false
            // Marks the final item; for example, position 4 of 5 items is last.
            var lastComment = position == itemCount - 1
            it.updateView(comment, topicLabel, lastComment)
        }
    }

    fun getCommentPosition(commentId: Int): Int? {
        // Linear scan that returns the first matching position, or null when no comment has that
        // id.
        for (position in 0 until itemInfoList.size) {
            val itemInfo = itemInfoList[position]
            if (itemInfo.comment?.id == commentId) {
                return position
            }
        }
        return null
    }

    fun getCommentDetail(position: Int): CommentDetail? {
        val itemCount = this.itemCount
        // Negative or too-large positions return null instead of throwing.
        return if (position < 0 || itemCount <= position) {
            null
        } else {
            itemInfoList[position].comment
        }
    }

    /**
     * Mutable holder; withComment sets the comment and returns the same object, so it can be built
     * in one expression.
     */
    private class ItemInfo {

        fun withComment(commentDetail: CommentDetail): ItemInfo {
            this.comment = commentDetail
            return this
        }

        var comment: CommentDetail? = null
    }

}
