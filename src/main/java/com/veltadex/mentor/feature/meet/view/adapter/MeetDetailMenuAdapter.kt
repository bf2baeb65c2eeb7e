/*
 * Builds the menu rows for one meet's detail screen and shows them in a RecyclerView. The item
 * list is computed once, in init, by running MeetDetailMenuUtils checks on the given meet, and it
 * is never rebuilt. A meet whose state changes therefore needs a new adapter. Each row is bound by
 * its title string, and the view holder is also told whether the row is the last one.
 */
package com.veltadex.mentor.feature.meet.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.meet.controller.util.MeetDetailMenuUtils
import com.veltadex.mentor.feature.meet.view.viewholder.MeetDetailMenuViewHolder
import com.veltadex.mentor.mentormeetv1.model.Meet

class MeetDetailMenuAdapter(

        private val sourcePageId: Int,
        private val meet: Meet

): RecyclerView.Adapter<GKViewHolder>() {

    companion object {

        //申诉
        const val SERVER = "申诉"

        //取消订单
        const val CANCEL_MEET = "取消订单"

        //申请退款
        const val APPLY_REFUND_FOR_STUDENT = "申请退款"

        //协商取消
        const val APPLY_REFUND_FOR_MENTOR = "协商取消"

        //关于问答
        const val ABOUT_MEET_QUESTION = "关于问答"

        //关于电话
        const val ABOUT_MEET_VOICE = "关于电话"

        //关于约见
        const val ABOUT_MEET_OFFLINE = "关于约见"

    }

    private class ItemInfo(val title: String?)

    private var itemInfoList: List<ItemInfo> = listOf()

    init {
        updateItemInfoList()
    }

    private fun updateItemInfoList() {

        val optionList = mutableListOf<ItemInfo>()

        //取消订单
        if (MeetDetailMenuUtils.haveCancelMeetItem(meet)) {
            optionList.add(ItemInfo(CANCEL_MEET))
        }

        //申请退款
        if (MeetDetailMenuUtils.haveApplyRefundForStudentItem(meet)) {
            optionList.add(ItemInfo(APPLY_REFUND_FOR_STUDENT))
        }
        //协商取消
        else if (MeetDetailMenuUtils.haveApplyRefundForMentorItem(meet)) {
            optionList.add(ItemInfo(APPLY_REFUND_FOR_MENTOR))
        }

        val meetType = meet.meetType
        // A meet type other than question, voice or offline, including null, adds no about row.
        when (meetType) {
            "question" -> {
                optionList.add(ItemInfo(ABOUT_MEET_QUESTION))
            }
            "voice" -> {
                optionList.add(ItemInfo(ABOUT_MEET_VOICE))
            }
            "offline" -> {
                optionList.add(ItemInfo(ABOUT_MEET_OFFLINE))
            }
        }

        //申诉
        optionList.add(ItemInfo(SERVER))

        itemInfoList = optionList

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GKViewHolder = MeetDetailMenuViewHolder(
            LayoutInflaterUtils.inflate(R.layout.item_meet_detail_menu, parent),
            sourcePageId
    )

    override fun getItemCount(): Int = itemInfoList.size

    override fun onBindViewHolder(viewHolder: GKViewHolder, position: Int) {

        val itemInfo = itemInfoList[position]
        when (viewHolder) {

            is MeetDetailMenuViewHolder -> {
                // Titles come only from the companion constants, so none is null here. The second
                // argument is true only for the final row, for example position 2 of 3.
                viewHolder.updateView(itemInfo.title!!, position == itemCount - 1)
            }

        }

    }

}
