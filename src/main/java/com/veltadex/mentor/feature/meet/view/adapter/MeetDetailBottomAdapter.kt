/*
 * Builds the action rows shown at the bottom of a meet detail page and binds each to its own view
 * holder. Rows are chosen from the meet's state and from whether the viewer is the mentor or the
 * student. Nothing shows until notifyDataSetChangedManual supplies a MeetDetailDataHelper and an
 * SaAppViewScreenHelper; that call rebuilds itemInfoList and refreshes the whole list. Each row's
 * ItemViewType ordinal serves as the RecyclerView view type, and onCreateViewHolder and
 * onBindViewHolder map it back through ItemViewType.getItemViewType. A built list holds the role
 * row first, then the refund row, then the message creator row.
 */
package com.veltadex.mentor.feature.meet.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.GKEmptyViewHolder
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.meet.controller.helper.MeetAudioHelper
import com.veltadex.mentor.feature.meet.controller.helper.MeetDetailBottomBarHelper
import com.veltadex.mentor.feature.meet.controller.util.MeetDetailBottomBarUtils
import com.veltadex.mentor.feature.meet.model.MeetDetailBottomDraftWrapper
import com.veltadex.mentor.feature.meet.model.MeetDetailDataHelper
import com.veltadex.mentor.feature.meet.view.viewholder.meetdetailbottombar.MeetOverTimeViewHolder
import com.veltadex.mentor.feature.meet.view.viewholder.meetdetailbottombar.MentorConfirmViewHolder
import com.veltadex.mentor.feature.meet.view.viewholder.meetdetailbottombar.MentorWaitingViewHolder
import com.veltadex.mentor.feature.meet.view.viewholder.meetdetailbottombar.MessageCreatorViewHolder
import com.veltadex.mentor.feature.meet.view.viewholder.meetdetailbottombar.RefundConfirmViewHolder
import com.veltadex.mentor.feature.meet.view.viewholder.meetdetailbottombar.StudentCreateQuestionContinueViewHolder
import com.veltadex.mentor.feature.meet.view.viewholder.meetdetailbottombar.StudentNotifyMentorViewHolder
import com.veltadex.mentor.feature.meet.view.viewholder.meetdetailbottombar.StudentPayImmediateViewHolder
import com.veltadex.mentor.feature.meet.view.viewholder.meetdetailbottombar.StudentRelaunchViewHolder
import com.veltadex.mentor.feature.meet.view.viewholder.meetdetailbottombar.StudentSearchMentorRelatedViewHolder
import com.veltadex.mentor.feature.meet.view.viewholder.meetdetailbottombar.StudentWaitingViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentormeetv1.model.Meet
import com.veltadex.mentor.mentorv1.model.Mentor

/**
 * Meet 详情界面底部 Adapter
 */
class MeetDetailBottomAdapter(
        private val pageId: Int,
        private val listener: MeetDetailBottomBarHelper.MeetOperateListener?,
        private val audioHelper: MeetAudioHelper?,
        private val draftWrapper: MeetDetailBottomDraftWrapper
) : RecyclerView.Adapter<GKViewHolder>() {

    /**
     * Each constant's ordinal is the integer view type, from MESSAGE_CREATOR = 0 to
     * STUDENT_SEARCH_MENTOR_RELATED = 12. A new constant needs its own branch in
     * onCreateViewHolder and onBindViewHolder, or it falls to the empty holder and is never bound.
     */
    private enum class ItemViewType {
        MESSAGE_CREATOR,
        REFUND_CONFIRM,
        REFUND_CONFIRM_OVERTIME,
        MENTOR_CONFIRM,
        MENTOR_CONFIRM_OVERTIME,
        MENTOR_WAITING,
        STUDENT_PAY_IMMEDIATE,
        STUDENT_PAY_IMMEDIATE_OVERTIME,
        STUDENT_WAITING,
        STUDENT_NOTIFY_MENTOR,
        STUDENT_RELAUNCH,
        STUDENT_CREATE_QUESTION_CONTINUE,
        STUDENT_SEARCH_MENTOR_RELATED;

        companion object {
            /**
             * Reverses the ordinal-to-int mapping. Any int outside 0..12, such as -1 or 13, gives
             * null, which both adapter callbacks route to their else branch.
             */
            fun getItemViewType(ordinal: Int): ItemViewType? {
                val values = values()
                return if (ordinal in values.indices) {
                    values[ordinal]
                } else null
            }
        }
    }

    /**
     * The three overtime row types share one holder, so the hint text is picked here when the list
     * is built, not in the holder.
     */
    companion object {
        private const val MENTOR_CONFIRM_OVERTIME_HINT = "订单已超时"
        private const val REFUND_CONFIRM_OVERTIME_HINT = "已自动退款"
        private const val STUDENT_PAY_IMMEDIATE_OVERTIME_HINT = "支付超时"
    }

    /**
     * Holds one row's bind data. Only the fields that the row type's bind branch reads are filled:
     * the overtime types carry just overTimeHint, STUDENT_RELAUNCH carries mentor and
     * appointmentLimit, and most other types carry meet.
     */
    private class ItemInfo(
            val itemViewType: ItemViewType,
            val meet: Meet? = null,
            val mentor: Mentor? = null,
            val appointmentLimit : Int? = null,
            val overTimeHint: String? = null,
            val recommendMentorRelativeReason: String? = null
    )

    /**
     * Stays null until notifyDataSetChangedManual runs. onBindViewHolder reads it again for
     * meetDurationSettingsList, so binds see the latest helper rather than a copy.
     */
    private var dataHelper: MeetDetailDataHelper? = null
    /**
     * Passed into holder constructors, so a holder keeps the value it had when created. A later
     * call with a different helper reaches only holders created after that call.
     */
    private var saAppViewScreenHelper: SaAppViewScreenHelper? = null

    /**
     * Replaced as a whole on each rebuild rather than edited in place, so positions always match
     * the last notifyDataSetChanged.
     */
    private var itemInfoList: MutableList<ItemInfo> = mutableListOf()

    /**
     * Gives an empty list when there is no helper or no meet. Example: for a mentor with a pending
     * confirm that is not overtime, a refund row that is overtime, and a message creator row, the
     * list is [MENTOR_CONFIRM, REFUND_CONFIRM_OVERTIME, MESSAGE_CREATOR].
     */
    private fun updateItemInfoList() {
        itemInfoList = if (dataHelper == null || dataHelper?.meet == null) mutableListOf() else {
            mutableListOf<ItemInfo>().apply {
                // isMentor 为 null 时不添加身份相关的条目
                val meet = dataHelper?.meet!!
                // isMentor is a nullable Boolean, so true and false are tested explicitly and null
                // matches neither.
                if (meet.isMentor == true) {
                    updateItemInfoListForMentor(this, meet)
                } else if (meet.isMentor == false) {
                    updateItemInfoListForStudent(this, meet, dataHelper?.mentor, dataHelper?.appointmentLimit)
                }
                // The refund and message rows are checked for both roles and are always placed
                // after any role row.
                if (MeetDetailBottomBarUtils.isRefundConfirmItemShow(meet)) {
                    // When the meet is overtime, the overtime variant replaces the normal row and
                    // carries only the hint, not the meet.
                    if (MeetDetailBottomBarUtils.isMeetOverTime(meet.expiryIn)) {
                        this.add(ItemInfo(ItemViewType.REFUND_CONFIRM_OVERTIME, overTimeHint = REFUND_CONFIRM_OVERTIME_HINT))
                    } else {
                        this.add(ItemInfo(ItemViewType.REFUND_CONFIRM, meet))
                    }
                }
                if (MeetDetailBottomBarUtils.isMessageCreatorItemShow(meet)) {
                    this.add(ItemInfo(ItemViewType.MESSAGE_CREATOR, meet))
                }
            }
        }
    }

    /**
     * Adds at most one row: the confirm check wins over the waiting check, and the overtime state
     * only changes which confirm variant is added.
     */
    private fun updateItemInfoListForMentor(itemInfoList: MutableList<ItemInfo>, meet: Meet) {
        if (MeetDetailBottomBarUtils.isMentorConfirmItemShow(meet)) {
            if (MeetDetailBottomBarUtils.isMeetOverTime(meet.expiryIn)) {
                itemInfoList.add(ItemInfo(ItemViewType.MENTOR_CONFIRM_OVERTIME, overTimeHint = MENTOR_CONFIRM_OVERTIME_HINT))
            } else {
                itemInfoList.add(ItemInfo(ItemViewType.MENTOR_CONFIRM, meet))
            }
        } else if (MeetDetailBottomBarUtils.isMentorWaitingItemShow(meet)) {
            itemInfoList.add(ItemInfo(ItemViewType.MENTOR_WAITING))
        }
    }

    /**
     * The else-if chain adds at most one row, from the first check that passes in this order.
     * mentor and appointmentLimit come from the data helper and may be null.
     */
    private fun updateItemInfoListForStudent(itemInfoList: MutableList<ItemInfo>, meet: Meet,
                                             mentor: Mentor?, appointmentLimit: Int?) {
        if (MeetDetailBottomBarUtils.isStudentPayImmediateItemShow(meet)) {
            if (MeetDetailBottomBarUtils.isMeetOverTime(meet.expiryIn)) {
                itemInfoList.add(ItemInfo(ItemViewType.STUDENT_PAY_IMMEDIATE_OVERTIME, overTimeHint = STUDENT_PAY_IMMEDIATE_OVERTIME_HINT))
            } else {
                itemInfoList.add(ItemInfo(ItemViewType.STUDENT_PAY_IMMEDIATE, meet))
            }
        } else if (MeetDetailBottomBarUtils.isStudentWaitingItemShow(meet)) {
            itemInfoList.add(ItemInfo(ItemViewType.STUDENT_WAITING))
        } else if (MeetDetailBottomBarUtils.isStudentNotifyMentorItemShow(meet)) {
            itemInfoList.add(ItemInfo(ItemViewType.STUDENT_NOTIFY_MENTOR, meet))
        } else if (MeetDetailBottomBarUtils.isStudentRelaunchItemShow(meet)) {
            itemInfoList.add(ItemInfo(ItemViewType.STUDENT_RELAUNCH, mentor = mentor, appointmentLimit = appointmentLimit))
        } else if (MeetDetailBottomBarUtils.isStudentSearchMentorRelatedItemShow(meet)) {
            // The meet's status is passed as the reason text that this row binds.
            itemInfoList.add(ItemInfo(ItemViewType.STUDENT_SEARCH_MENTOR_RELATED, mentor = mentor, recommendMentorRelativeReason = meet.status))
        } else if (MeetDetailBottomBarUtils.isStudentCreateQuestionContinueItemShow(meet)) {
            itemInfoList.add(ItemInfo(ItemViewType.STUDENT_CREATE_QUESTION_CONTINUE, meet))
        }
    }

    /**
     * Callers must use this, not plain notifyDataSetChanged, because the helpers must be stored
     * and the list rebuilt before the item count and view types are read.
     */
    @Suppress("unused")
    fun notifyDataSetChangedManual(dataHelper: MeetDetailDataHelper, saAppViewScreenHelper: SaAppViewScreenHelper) {
        this.dataHelper = dataHelper
        this.saAppViewScreenHelper = saAppViewScreenHelper
        updateItemInfoList()
        // Refreshes the whole list without a diff, so every visible row is created or rebound.
        notifyDataSetChanged()
    }

    /**
     * The int returned here is what onCreateViewHolder and the holder's itemViewType later
     * receive.
     */
    override fun getItemViewType(position: Int): Int {
        return itemInfoList[position].itemViewType.ordinal
    }

    /**
     * Each type inflates its own layout, except that the three overtime types share one layout and
     * holder. The else branch handles a null result from getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GKViewHolder {
        return when (ItemViewType.getItemViewType(viewType)) {
            ItemViewType.MESSAGE_CREATOR -> MessageCreatorViewHolder(
                    LayoutInflaterUtils.inflate(R.layout.item_meet_detail_create_message, parent),
                    pageId,
                    audioHelper,
                    draftWrapper,
                    saAppViewScreenHelper
            )
            ItemViewType.MENTOR_CONFIRM -> MentorConfirmViewHolder(
                    LayoutInflaterUtils.inflate(R.layout.item_meet_detail_mentor_confirm, parent),
                    listener,
                    saAppViewScreenHelper
            )
            ItemViewType.MENTOR_WAITING -> MentorWaitingViewHolder(
                    LayoutInflaterUtils.inflate(R.layout.item_meet_detail_mentor_waiting, parent)
            )
            ItemViewType.REFUND_CONFIRM -> RefundConfirmViewHolder(
                    LayoutInflaterUtils.inflate(R.layout.item_meet_detail_refund_confirm, parent),
                    listener,
                    saAppViewScreenHelper
            )
            ItemViewType.STUDENT_PAY_IMMEDIATE -> StudentPayImmediateViewHolder(
                    LayoutInflaterUtils.inflate(R.layout.item_meet_detail_student_pay_immediate, parent),
                    listener,
                    saAppViewScreenHelper
            )
            ItemViewType.STUDENT_WAITING -> StudentWaitingViewHolder(
                    LayoutInflaterUtils.inflate(R.layout.item_meet_detail_student_waiting, parent)
            )
            ItemViewType.STUDENT_NOTIFY_MENTOR -> StudentNotifyMentorViewHolder(
                    LayoutInflaterUtils.inflate(R.layout.item_meet_detail_student_notify_mentor, parent),
                    listener,
                    saAppViewScreenHelper
            )
            ItemViewType.STUDENT_RELAUNCH -> StudentRelaunchViewHolder(
                    LayoutInflaterUtils.inflate(R.layout.item_meet_detail_student_relaunch, parent),
                    saAppViewScreenHelper,
                    pageId
            )
            ItemViewType.STUDENT_SEARCH_MENTOR_RELATED -> StudentSearchMentorRelatedViewHolder(
                    LayoutInflaterUtils.inflate(R.layout.item_meet_detail_student_search_mentor_related, parent),
                    saAppViewScreenHelper
            )
            ItemViewType.STUDENT_CREATE_QUESTION_CONTINUE -> StudentCreateQuestionContinueViewHolder(
                    LayoutInflaterUtils.inflate(R.layout.item_meet_detail_student_create_question_continue, parent)
            )
            // These three types differ only in the hint each carries, which is applied when the
            // row is bound.
            ItemViewType.MENTOR_CONFIRM_OVERTIME,
            ItemViewType.REFUND_CONFIRM_OVERTIME,
            ItemViewType.STUDENT_PAY_IMMEDIATE_OVERTIME -> MeetOverTimeViewHolder(
                    LayoutInflaterUtils.inflate(R.layout.item_meet_detail_meet_overtime, parent)
            )
            else -> GKEmptyViewHolder(parent)
        }
    }

    /**
     * Stays zero until the first notifyDataSetChangedManual, so no holder is created before the
     * helpers are set.
     */
    override fun getItemCount(): Int {
        return itemInfoList.size
    }

    /**
     * The type is taken from the holder, and the data from itemInfoList at the same position. Each
     * !! below relies on updateItemInfoList having set meet, or overTimeHint for the overtime
     * types, whenever it builds those types.
     */
    override fun onBindViewHolder(viewHolder: GKViewHolder, position: Int) {
        @Suppress("SpellCheckingInspection")
        val itemViewType = ItemViewType.getItemViewType(viewHolder.itemViewType)
        val itemInfo = itemInfoList[position]
        when (itemViewType) {
            ItemViewType.MESSAGE_CREATOR -> (viewHolder as? MessageCreatorViewHolder)?.updateView(itemInfo.meet!!)
            ItemViewType.MENTOR_CONFIRM -> (viewHolder as? MentorConfirmViewHolder)?.updateView(itemInfo.meet!!)
            ItemViewType.MENTOR_WAITING -> (viewHolder as? MentorWaitingViewHolder)?.updateView()
            ItemViewType.REFUND_CONFIRM -> (viewHolder as? RefundConfirmViewHolder)?.updateView(itemInfo.meet!!)
            ItemViewType.STUDENT_PAY_IMMEDIATE -> (viewHolder as? StudentPayImmediateViewHolder)?.updateView(itemInfo.meet!!)
            ItemViewType.STUDENT_WAITING -> (viewHolder as? StudentWaitingViewHolder)?.updateView()
            ItemViewType.STUDENT_NOTIFY_MENTOR -> (viewHolder as? StudentNotifyMentorViewHolder)?.updateView(itemInfo.meet!!)
            // Duration settings are read from the current data helper at bind time and are not
            // stored in the row.
            ItemViewType.STUDENT_RELAUNCH -> (viewHolder as? StudentRelaunchViewHolder)?.updateView(itemInfo.mentor, dataHelper?.meetDurationSettingsList, itemInfo.appointmentLimit)
            ItemViewType.STUDENT_SEARCH_MENTOR_RELATED -> (viewHolder as? StudentSearchMentorRelatedViewHolder)?.updateView(itemInfo.mentor, itemInfo.recommendMentorRelativeReason)
            ItemViewType.STUDENT_CREATE_QUESTION_CONTINUE -> (viewHolder as? StudentCreateQuestionContinueViewHolder)?.updateView(itemInfo.meet!!)
            // The shared overtime holder shows whichever hint was chosen when the row was built,
            // for example "订单已超时" for a mentor confirm that has expired.
            ItemViewType.MENTOR_CONFIRM_OVERTIME,ItemViewType.REFUND_CONFIRM_OVERTIME,ItemViewType.STUDENT_PAY_IMMEDIATE_OVERTIME -> (viewHolder as? MeetOverTimeViewHolder)?.updateView(itemInfo.overTimeHint!!)
            else -> {
                // Nothing
            }
        }
    }
}
