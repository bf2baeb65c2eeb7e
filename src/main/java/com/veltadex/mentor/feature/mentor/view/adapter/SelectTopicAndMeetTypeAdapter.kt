/*
 * Turns the state of a SelectTopicAndMeetTypeDataHelper into a flat list of rows for a
 * RecyclerView where the user picks a topic and a meeting type. updateItemInfoList builds the
 * ItemInfo rows, getItemViewType reports each row's enum ordinal, onCreateViewHolder maps that
 * ordinal back to an ItemViewType to inflate a layout, and onBindViewHolder fills the holder.
 * Title and topic rows carry their own data, while the meet rows read their info straight from the
 * helper when they are bound. The row list is built once in init and rebuilt only through
 * updateItemInfoListManually.
 */
package com.veltadex.mentor.feature.mentor.view.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.DividerViewHolder
import com.veltadex.mentor.common.view.viewholder.GKEmptyViewHolder
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.mentor.util.MeetType
import com.veltadex.mentor.feature.mentor.util.TopicInfo
import com.veltadex.mentor.feature.mentor.view.datahelper.SelectTopicAndMeetTypeDataHelper
import com.veltadex.mentor.feature.mentor.view.viewholder.EnterpriseMeetViewHolder
import com.veltadex.mentor.feature.mentor.view.viewholder.QuestionMeetViewHolder
import com.veltadex.mentor.feature.mentor.view.viewholder.SimpleTopicViewHolder
import com.veltadex.mentor.feature.mentor.view.viewholder.TopicTitleViewHolder
import com.veltadex.mentor.feature.mentor.view.viewholder.VoiceAndOfflineMeetViewHolder

class SelectTopicAndMeetTypeAdapter(private val eventFilter: Int, private val context: Context,
                                    private val dataHelper: SelectTopicAndMeetTypeDataHelper)
    : RecyclerView.Adapter<GKViewHolder>() {

    /**
     * Rows in display order. getItemCount and getItemViewType read this list directly, so it
     * should only change right before a notify call.
     */
    private val itemInfoList = ArrayList<ItemInfo>()

    init {
        updateItemInfoList()
    }

    /**
     * Rows go in this order: a title, each topic followed by a divider, one meet row, then an
     * optional question row. For example, two topics with a non-enterprise type that supports
     * questions give seven rows: title, topic, divider, topic, divider, voice/offline, question.
     * With no available topic, only the question row can appear, so the list may be empty.
     */
    private fun updateItemInfoList() {
        itemInfoList.clear()

        if (dataHelper.hasAvailableTopic()) {
            // 话题标题
            val title = context.getString(R.string.topic_selector_title)
            itemInfoList.add(ItemInfo(title))

            // 话题列表
            for (topicInfo in dataHelper.mTopicList!!) {
                itemInfoList.add(ItemInfo(topicInfo))
                // 话题间分割线
                itemInfoList.add(ItemInfo(ItemViewType.DIVIDER_10))
            }

            when (dataHelper.meetType) {
                MeetType.ENTERPRISE -> itemInfoList.add(ItemInfo(ItemViewType.ENTERPRISE_MEET))
                else -> // 语音咨询和面对面咨询
                    itemInfoList.add(ItemInfo(ItemViewType.VOICE_OR_OFFLINE_MEET))
            }
        }

        // 私信提问, 企业咨询不显示
        if (dataHelper.meetType != MeetType.ENTERPRISE && dataHelper.isQuestionMeetSupported()) {
            // The question row is always last and is left out for the enterprise meet type.
            itemInfoList.add(ItemInfo(ItemViewType.QUESTION_MEET))
        }
    }

    // 更新话题数据
    fun updateTopicViewHolder() {
        // Rebinds the existing rows without rebuilding them, and does nothing while there are no
        // rows.
        if (itemInfoList.isNotEmpty()) {
            notifyDataSetChanged()
        }
    }

    // 话题变更时手动更新
    fun updateItemInfoListManually() {
        // Because of this check, a list that was empty when the adapter was built is never rebuilt
        // here.
        if (itemInfoList.isNotEmpty()) {
            updateItemInfoList()
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GKViewHolder {
        // An out-of-range view type maps to null and falls through to the empty holder.
        return when (ItemViewType.getItemViewType(viewType)) {
            ItemViewType.TOPIC_TITLE -> TopicTitleViewHolder(
                    LayoutInflaterUtils.inflate(R.layout.item_topic_title, parent))
            ItemViewType.TOPIC -> SimpleTopicViewHolder(
                    LayoutInflaterUtils.inflate(R.layout.item_simple_topic, parent), eventFilter)
            ItemViewType.VOICE_OR_OFFLINE_MEET -> VoiceAndOfflineMeetViewHolder(
                    LayoutInflaterUtils.inflate(R.layout.item_meet_type_selector, parent), eventFilter)
            ItemViewType.ENTERPRISE_MEET -> EnterpriseMeetViewHolder(
                    LayoutInflaterUtils.inflate(R.layout.item_enterprise_meet, parent))
            ItemViewType.QUESTION_MEET -> QuestionMeetViewHolder(
                    LayoutInflaterUtils.inflate(R.layout.item_question_meet, parent), eventFilter)
            ItemViewType.DIVIDER_10 -> DividerViewHolder(
                    LayoutInflaterUtils.inflate(R.layout.item_divider_10dp, parent))
            else -> GKEmptyViewHolder(parent)
        }

    }

    override fun onBindViewHolder(viewHolder: GKViewHolder, position: Int) {
        // The type comes from the holder, while the data comes from the position. The safe casts
        // skip binding when the two don't match.
        val type = ItemViewType.getItemViewType(viewHolder.itemViewType)
        val itemInfo = itemInfoList[position]
        when (type) {
            ItemViewType.TOPIC_TITLE -> (viewHolder as? TopicTitleViewHolder)?.updateView(itemInfo.title)
            ItemViewType.TOPIC -> (viewHolder as? SimpleTopicViewHolder)?.updateView(itemInfo.topic!!)
            // Both the voice and offline infos must be non-null here, or the !! throws.
            ItemViewType.VOICE_OR_OFFLINE_MEET -> (viewHolder as? VoiceAndOfflineMeetViewHolder)?.updateView(
                    dataHelper.voiceMeetTypeInfo!!,
                    dataHelper.offlineMeetTypeInfo!!)
            // Enterprise info may be null, in which case null is passed as the offer.
            ItemViewType.ENTERPRISE_MEET -> (viewHolder as? EnterpriseMeetViewHolder)?.updateView(
                    dataHelper.enterpriseMeetTypeInfo?.formattedMeetOffer)
            ItemViewType.QUESTION_MEET -> (viewHolder as? QuestionMeetViewHolder)?.updateView(
                    dataHelper.questionMeetTypeInfo!!)
            ItemViewType.DIVIDER_10 -> (viewHolder as? DividerViewHolder)?.updateView(
                    R.color.color_white)
            else -> {}
        }
    }

    override fun getItemCount(): Int = itemInfoList.size

    /**
     * The enum ordinal serves as the view type int, and getItemViewType in the companion reverses
     * it.
     */
    override fun getItemViewType(position: Int): Int = itemInfoList[position].itemViewType.ordinal

    /**
     * Describes one row: title is set only for TOPIC_TITLE rows, topic only for TOPIC rows, and
     * both stay null for all other rows.
     */
    private class ItemInfo(val itemViewType: ItemViewType) {
        var topic: TopicInfo? = null
        var title: String? = null

        internal constructor(title: String) : this(ItemViewType.TOPIC_TITLE) {
            this.title = title
        }

        internal constructor(topicInfo: TopicInfo) : this(ItemViewType.TOPIC) {
            this.topic = topicInfo
        }

    }

    enum class ItemViewType {
        // 话题标题
        TOPIC_TITLE,
        // 话题
        TOPIC,
        // 语音咨询和线下咨询
        VOICE_OR_OFFLINE_MEET,
        // 提问服务
        QUESTION_MEET,
        // 企业咨询
        ENTERPRISE_MEET,
        // 分割线
        DIVIDER_10;

        companion object {
            /**
             * Reverses ordinal. For example, 5 gives DIVIDER_10, while 6 or -1 gives null.
             */
            fun getItemViewType(viewType: Int): ItemViewType? {
                val types = values()
                if (viewType < 0 || viewType >= types.size) {
                    return null
                }
                return types[viewType]
            }
        }
    }
}
