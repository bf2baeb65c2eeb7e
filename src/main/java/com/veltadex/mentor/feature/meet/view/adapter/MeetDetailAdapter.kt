/*
 * Turns a meet and its message list into a flat list of chat rows for a RecyclerView, and builds
 * and fills one view holder per row kind. updateItemInfoList reads the data helper, adds an
 * optional score row, and then routes each message first by creator type and then by message type
 * into ItemInfo rows. Each row carries the ordinal of its ItemViewType, and onCreateViewHolder and
 * onBindViewHolder turn that number back into the enum to choose a holder. The list is built once
 * at construction, and again only when notifyDataSetChangedManual is called after the helper's
 * data changes.
 */
package com.veltadex.mentor.feature.meet.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.GKEmptyViewHolder
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.meet.controller.helper.MeetVoicePlayHelper
import com.veltadex.mentor.feature.meet.model.MeetDetailDataHelper
import com.veltadex.mentor.feature.meet.view.viewholder.MessageInitialViewHolder
import com.veltadex.mentor.feature.meet.view.viewholder.MessageMeetCardViewHolder
import com.veltadex.mentor.feature.meet.view.viewholder.MessagePictureLeftViewHolder
import com.veltadex.mentor.feature.meet.view.viewholder.MessagePictureRightViewHolder
import com.veltadex.mentor.feature.meet.view.viewholder.MessageQuestionViewHolder
import com.veltadex.mentor.feature.meet.view.viewholder.MessageScoreViewHolder
import com.veltadex.mentor.feature.meet.view.viewholder.MessageSysInfoViewHolder
import com.veltadex.mentor.feature.meet.view.viewholder.MessageTextLeftViewHolder
import com.veltadex.mentor.feature.meet.view.viewholder.MessageTextRightViewHolder
import com.veltadex.mentor.feature.meet.view.viewholder.MessageVoiceLeftViewHolder
import com.veltadex.mentor.feature.meet.view.viewholder.MessageVoiceRightViewHolder
import com.veltadex.mentor.feature.meet.view.viewholder.MessageVoiceViewHolder
import com.veltadex.mentor.mentormeetv1.model.Meet
import com.veltadex.mentor.mentormeetv1.model.Message

/**
 * Both helpers may be null; a null dataHelper yields no meet and so an empty list, and a null
 * meetVoicePlayHelper is passed unchanged to the voice holders.
 */
class MeetDetailAdapter(private val pageId: Int,
                        private val dataHelper: MeetDetailDataHelper?,
                        private val meetVoicePlayHelper: MeetVoicePlayHelper?) : RecyclerView.Adapter<GKViewHolder>() {

    /**
     * Snapshot read by every adapter callback; it is replaced as a whole and never changed in
     * place, so the count and the rows always agree.
     */
    private var itemInfoList: List<ItemInfo> = emptyList()

    /**
     * Data Source 转换成 Item List
     */
    private fun updateItemInfoList() {
        // Rows are collected in a local list and assigned only at the end, so the adapter keeps
        // the old rows until the new list is complete.
        val newItemInfoList: MutableList<ItemInfo> = mutableListOf()
        val meet: Meet? = dataHelper?.meet
        val dataList: List<Message?>? = dataHelper?.dataList

        // Without a meet no rows are made at all, even when dataList has messages.
        if (meet != null) {
            //辅导评价
            if (meet.status == "complete") {
                // The flag is true when the comment list is null or empty, so the score row is
                // added only when the completed meet has at least one comment; it always sits at
                // position 0.
                var hasComment: Boolean = meet.comment?.comments.isNullOrEmpty()
                if (!hasComment) {
                    newItemInfoList.add(ItemInfo(ItemViewType.MESSAGE_SCORE, meet = meet))
                }
            }
            //辅导消息列表
            if (!dataList.isNullOrEmpty()) {
                // Message order is kept; null entries are skipped and add no row.
                for (message in dataList) {
                    if (message == null) {
                        continue
                    }
                    handleCreatorType(message, meet, newItemInfoList)
                }
            }
        }
        itemInfoList = newItemInfoList
    }

    private fun handleCreatorType(message: Message, meet: Meet, newItemInfoList: MutableList<ItemInfo>) {
        // A system-info creator takes precedence over the message type, so such a message always
        // becomes one MESSAGE_SYS_INFO row whatever its type.
        if (message.creatorType == MessageCreatorType.SYS_INFO) {
            newItemInfoList.add(ItemInfo(ItemViewType.MESSAGE_SYS_INFO, message))
        } else {
            handleType(message, meet, newItemInfoList)
        }
    }

    private fun handleType(message: Message, meet: Meet, newItemInfoList: MutableList<ItemInfo>) {
        when (message.type) {
            // Each INITIAL message gives one initial row, plus one meet-card row right after it
            // when hasCard is true and meetCard is non-null.
            MessageType.INITIAL -> {
                newItemInfoList.add(ItemInfo(ItemViewType.MESSAGE_INITIAL, message, meet = meet))
                if (meet.hasCard == true) {
                    val meetCard = meet.meetCard
                    if (meetCard != null) {
                        newItemInfoList.add(ItemInfo(ItemViewType.MESSAGE_MEET_CARD, meet = meet))
                    }
                }
            }
            MessageType.QUESTION -> {
                newItemInfoList.add(ItemInfo(ItemViewType.MESSAGE_QUESTION, message, meet = meet))
            }
            MessageType.TEXT -> {
                // Text, voice and picture rows choose left or right with the same isRightSide
                // rule.
                val itemViewType: ItemViewType = if (isRightSide(message, meet)) {
                    ItemViewType.MESSAGE_TEXT_RIGHT
                } else {
                    ItemViewType.MESSAGE_TEXT_LEFT
                }
                newItemInfoList.add(ItemInfo(itemViewType, message))
            }
            MessageType.VOICE -> {
                val itemViewType: ItemViewType = if (isRightSide(message, meet)) {
                    ItemViewType.MESSAGE_VOICE_RIGHT
                } else {
                    ItemViewType.MESSAGE_VOICE_LEFT
                }
                newItemInfoList.add(ItemInfo(itemViewType, message))
            }
            MessageType.PICTURE -> {
                val itemViewType: ItemViewType = if (isRightSide(message, meet)) {
                    ItemViewType.MESSAGE_PICTURE_RIGHT
                } else {
                    ItemViewType.MESSAGE_PICTURE_LEFT
                }
                val picture: MutableList<String?>? = message.picture
                if (!picture.isNullOrEmpty()) {
                    // URLs are added from last to first, one row each, and null or empty URLs are
                    // skipped; a picture list ["a", "", "b"] gives rows "b" then "a".
                    for (i in picture.size - 1 downTo 0) {
                        val pictureUrl = picture[i]
                        if (pictureUrl.isNullOrEmpty()) {
                            continue
                        }
                        newItemInfoList.add(ItemInfo(itemViewType, message, pictureUrl))
                    }
                }
            }
            else -> {
            }
        }
    }

    private fun isRightSide(message: Message, meet: Meet): Boolean {
        // && binds tighter than ||: right side means the responder when isMentor is true, or the
        // questioner when isMentor is false; a null isMentor puts every message on the left.
        return message.creatorType == MessageCreatorType.RESPONDER && meet.isMentor == true ||
                message.creatorType == MessageCreatorType.QUESTIONER && meet.isMentor == false
    }

    /**
     * 数据变化时调用
     */
    fun notifyDataSetChangedManual() {
        // The rows are rebuilt before the notify call so that RecyclerView reads the new count and
        // types when it relayouts.
        updateItemInfoList()

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {

        return itemInfoList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Returns the ordinal stored in ItemInfo, which onCreateViewHolder maps back through
        // ItemViewType.getItemViewType.
        return itemInfoList[position].viewType
    }

    private fun getItemInfo(position: Int): ItemInfo {

        return itemInfoList[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GKViewHolder {
        // An unknown number gives null and falls through to the GKEmptyViewHolder below.
        val itemViewType: ItemViewType? = ItemViewType.getItemViewType(viewType)
        if (itemViewType != null) {
            when (itemViewType) {
                ItemViewType.MESSAGE_INITIAL -> {
                    return MessageInitialViewHolder(LayoutInflaterUtils.inflate(R.layout.item_message_initial, parent))
                }
                ItemViewType.MESSAGE_MEET_CARD -> {
                    return MessageMeetCardViewHolder(LayoutInflaterUtils.inflate(R.layout.item_message_meet_card, parent), pageId)
                }
                ItemViewType.MESSAGE_SYS_INFO -> {
                    return MessageSysInfoViewHolder(LayoutInflaterUtils.inflate(R.layout.item_message_sys_info, parent))
                }
                ItemViewType.MESSAGE_TEXT_LEFT -> {
                    return MessageTextLeftViewHolder(LayoutInflaterUtils.inflate(R.layout.item_message_text_left, parent))
                }
                ItemViewType.MESSAGE_TEXT_RIGHT -> {
                    return MessageTextRightViewHolder(LayoutInflaterUtils.inflate(R.layout.item_message_text_right, parent))
                }
                ItemViewType.MESSAGE_VOICE_LEFT -> {
                    return MessageVoiceLeftViewHolder(LayoutInflaterUtils.inflate(R.layout.item_message_voice_left, parent))
                }
                ItemViewType.MESSAGE_VOICE_RIGHT -> {
                    return MessageVoiceRightViewHolder(LayoutInflaterUtils.inflate(R.layout.item_message_voice_right, parent))
                }
                ItemViewType.MESSAGE_PICTURE_LEFT -> {
                    // Picture holders are given this adapter, so they can call its public methods
                    // such as getPictureList.
                    return MessagePictureLeftViewHolder(LayoutInflaterUtils.inflate(R.layout.item_message_picture_left, parent), this)
                }
                ItemViewType.MESSAGE_PICTURE_RIGHT -> {
                    return MessagePictureRightViewHolder(LayoutInflaterUtils.inflate(R.layout.item_message_picture_right, parent), this)
                }
                ItemViewType.MESSAGE_QUESTION -> {
                    return MessageQuestionViewHolder(LayoutInflaterUtils.inflate(R.layout.item_message_question, parent))
                }
                ItemViewType.MESSAGE_SCORE -> {
                    return MessageScoreViewHolder(LayoutInflaterUtils.inflate(R.layout.item_message_score, parent))
                }
            }
        }

        return GKEmptyViewHolder(parent)
    }

    override fun onBindViewHolder(viewHolder: GKViewHolder, position: Int) {
        // The type comes from the holder, not the row, so each branch also checks the holder's
        // class before it binds.
        val itemViewType: ItemViewType? = ItemViewType.getItemViewType(viewHolder.itemViewType)
        val itemInfo: ItemInfo = getItemInfo(position)
        if (itemViewType != null) {
            when (itemViewType) {
                ItemViewType.MESSAGE_INITIAL -> {
                    if (viewHolder is MessageInitialViewHolder) {
                        // The !! cannot fail for rows built here: INITIAL and QUESTION rows always
                        // get both meet and message.
                        viewHolder.updateView(itemInfo.meet!!, itemInfo.message!!)
                    }
                }
                ItemViewType.MESSAGE_MEET_CARD -> {
                    if (viewHolder is MessageMeetCardViewHolder) {
                        viewHolder.updateView(itemInfo.meet!!)
                    }
                }
                ItemViewType.MESSAGE_SYS_INFO -> {
                    if (viewHolder is MessageSysInfoViewHolder) {
                        viewHolder.updateView(itemInfo.message)
                    }
                }
                ItemViewType.MESSAGE_TEXT_LEFT -> {
                    if (viewHolder is MessageTextLeftViewHolder) {
                        viewHolder.updateView(itemInfo.message)
                    }
                }
                ItemViewType.MESSAGE_TEXT_RIGHT -> {
                    if (viewHolder is MessageTextRightViewHolder) {
                        viewHolder.updateView(itemInfo.message)
                    }
                }
                // Both voice sides bind through the shared MessageVoiceViewHolder type and get the
                // same play helper.
                ItemViewType.MESSAGE_VOICE_LEFT, ItemViewType.MESSAGE_VOICE_RIGHT -> {
                    //语音接口不同
                    if (viewHolder is MessageVoiceViewHolder) {
                        viewHolder.updateView(itemInfo.message, meetVoicePlayHelper)
                    }
                }
                ItemViewType.MESSAGE_PICTURE_LEFT -> {
                    if (viewHolder is MessagePictureLeftViewHolder) {
                        // Picture rows are only made with a non-empty URL, so picture is set here.
                        viewHolder.updateView(itemInfo.message, itemInfo.picture!!)
                    }
                }
                ItemViewType.MESSAGE_PICTURE_RIGHT -> {
                    if (viewHolder is MessagePictureRightViewHolder) {
                        viewHolder.updateView(itemInfo.message, itemInfo.picture!!)
                    }
                }
                ItemViewType.MESSAGE_QUESTION -> {
                    if (viewHolder is MessageQuestionViewHolder) {
                        viewHolder.updateView(itemInfo.meet!!, itemInfo.message!!)
                    }
                }
                ItemViewType.MESSAGE_SCORE -> {
                    if (viewHolder is MessageScoreViewHolder) {
                        viewHolder.updateView(itemInfo.meet!!)
                    }
                }
            }
        }
    }

    /**
     * Collects the URL of every picture row, skipping empty ones, and returns them in reversed row
     * order as a fresh ArrayList.
     */
    fun getPictureList(): ArrayList<String> {
        val pictureList: MutableList<String> = mutableListOf()
        for (itemInfo in itemInfoList) {
            when (itemInfo.itemViewType) {
                ItemViewType.MESSAGE_PICTURE_LEFT, ItemViewType.MESSAGE_PICTURE_RIGHT -> {
                    itemInfo.picture?.let {
                        if (it.isNotEmpty()) {
                            pictureList.add(it)
                        }
                    }
                }
                else -> {
                }
            }
        }
        // Reversing undoes the last-to-first order per message: messages m1 ["a", "b"] and m2
        // ["c"] give rows b, a, c, and the result is c, a, b.
        pictureList.reverse()
        return ArrayList(pictureList)
    }

    enum class ItemViewType {
        MESSAGE_INITIAL,
        MESSAGE_MEET_CARD,
        MESSAGE_SYS_INFO,
        MESSAGE_TEXT_LEFT, MESSAGE_TEXT_RIGHT,
        MESSAGE_PICTURE_LEFT, MESSAGE_PICTURE_RIGHT,
        MESSAGE_VOICE_LEFT, MESSAGE_VOICE_RIGHT,
        MESSAGE_QUESTION,
        MESSAGE_SCORE;

        companion object {

            /**
             * Accepts 0 up to values().size - 1; a negative or larger number returns null, not an
             * exception.
             */
            fun getItemViewType(ordinal: Int): ItemViewType? {
                val values = ItemViewType.values()
                val length = values.size
                return if (ordinal < 0 || length <= ordinal) {
                    null
                } else {
                    values[ordinal]
                }
            }
        }
    }

    class ItemInfo(val itemViewType: ItemViewType,
                   val message: Message? = null,
                   val picture: String? = null,
                   val meet: Meet? = null) {

        /**
         * The view type number is the enum position, so it changes when constants are added or
         * reordered; it is fine within one run because both directions use the same values().
         */
        val viewType: Int =
                itemViewType.ordinal
    }


    /**
     * This init must stay below the itemInfoList declaration, since property initializers and init
     * blocks run in source order and an initializer placed later would reset the list to empty.
     */
    init {
        updateItemInfoList()
    }

    /**
     * Message.type is matched against these strings with equality in handleType; any other value
     * adds no row.
     */
    object MessageType {

        const val INITIAL = "initial"
        const val TEXT = "text"
        const val VOICE = "voice"
        const val QUESTION = "question"
        const val PICTURE = "picture"
    }

    /**
     * Values compared with Message.creatorType to choose the system row and the chat side.
     */
    object MessageCreatorType {

        const val QUESTIONER = "questioner"
        const val RESPONDER = "responder"
        const val SYS_INFO = "sysinfo"
    }
}
