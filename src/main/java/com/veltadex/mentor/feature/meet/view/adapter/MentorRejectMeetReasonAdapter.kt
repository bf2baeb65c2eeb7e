/*
 * Shows a fixed list of reject reasons as single-choice rows in a RecyclerView. The checked row is
 * the one whose index equals position. The item list is rebuilt from DEFAULT_REASON in init and
 * again in notifyDataSetChangedManual, which then redraws every row.
 */
package com.veltadex.mentor.feature.meet.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.meet.view.viewholder.MentorRejectMeetReasonViewHolder

class MentorRejectMeetReasonAdapter (

        private val pageId: Int,
        private var position: Int

) : RecyclerView.Adapter<GKViewHolder>(){

    private class ItemInfo(
            val title: String? = null,
            val isChecked: Boolean = false
    )

    companion object {

        /**
         * Row order matters because position selects an entry by its index here; the last entry is
         * the other-reason option.
         */
        val DEFAULT_REASON = arrayOf(
                "最近挺忙的，没有时间精力解答",
                "您的问题不在我的擅长领域",
                "您的问题不清晰，我不知道能否帮到您",
                "其他原因（可填写原因）"
        )

    }

    private var itemInfoList: List<ItemInfo> = listOf()

    init {
        updateItemInfoList()
    }

    private fun updateItemInfoList() {

        val itemInfoList = mutableListOf<ItemInfo>()
        // Only the row whose index equals position is checked; position 1 checks only the second
        // row, and a position outside 0 to 3, such as -1, leaves every row unchecked.
        DEFAULT_REASON.forEachIndexed { index, title -> itemInfoList.add(ItemInfo(
                title,
                index == position
        )) }
        this.itemInfoList = itemInfoList

    }

    /**
     * Stores the new index, rebuilds all items, then refreshes every row; changing position alone
     * would leave the list stale.
     */
    fun notifyDataSetChangedManual(position: Int) {
        this.position = position
        updateItemInfoList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GKViewHolder =
            MentorRejectMeetReasonViewHolder(
                    LayoutInflaterUtils.inflate(R.layout.item_mentor_reject_meet_reason, parent),
                    pageId
            )

    override fun getItemCount(): Int = itemInfoList.size

    override fun onBindViewHolder(viewHolder: GKViewHolder, position: Int) {

        val itemInfo = itemInfoList[position]
        when (viewHolder) {

            is MentorRejectMeetReasonViewHolder -> {
                // The row index is passed along with the title and checked flag, so the holder can
                // report which reason was picked for this pageId.
                viewHolder.updateView(itemInfo.title!!, itemInfo.isChecked, position)
            }

        }

    }

}
