/*
 * Builds a flat list of rows for a topic detail screen from the data helper and draws each row
 * with a view holder picked by the row's kind. The row list is built from the helper once at
 * construction. After that it is rebuilt only through notifyDataSetChangedManual, so callers must
 * use that method after the helper's data changes. Row kinds pass through RecyclerView as enum
 * ordinals and are turned back into the enum both when holders are created and when they are
 * bound. Attaching a related-topic row records an analytics event, guarded by a flag on the
 * helper.
 */
package com.veltadex.mentor.feature.mentor.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.GKEmptyViewHolder
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.mentor.view.datahelper.TopicDetailDataHelper
import com.veltadex.mentor.feature.mentor.view.viewholder.topicdetail.TopicDetailMentorInfoViewHolder
import com.veltadex.mentor.feature.mentor.view.viewholder.topicdetail.TopicDetailTopicDescriptionViewHolder
import com.veltadex.mentor.feature.mentor.view.viewholder.topicdetail.TopicDetailTopicRelativeTitleViewHolder
import com.veltadex.mentor.feature.mentor.view.viewholder.topicdetail.TopicDetailTopicRelativeViewHolder
import com.veltadex.mentor.feature.mentor.view.viewholder.topicdetail.TopicDetailTopicTitleViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.SaRelativeShowUtils
import com.veltadex.mentor.feature.sensorsanalytics.model.SaRelativeShowWayType
import com.veltadex.mentor.mentorv1.model.MentorInTopic
import com.veltadex.mentor.mentorv1.model.TopicDetail

class TopicDetailAdapter(
    private val dataHelper: TopicDetailDataHelper?,
    private val saAppViewScreenHelper: SaAppViewScreenHelper,
    private val saMentorPageFrom: String?
) : RecyclerView.Adapter<GKViewHolder>() {

    /**
     * Rows in display order. This stays empty while the helper or its topic is null.
     */
    private var itemInfoList = listOf<ItemInfo>()

    init {
        updateItemInfoList()
    }

    private fun updateItemInfoList() {
        // The row order is: title, mentor info only when the topic has a mentor, description, then
        // a related header and one row per non-null related topic only when that list is
        // non-empty. For example, a topic with a mentor and related list [a, null, b] gives six
        // rows: title, mentor, description, header, a, b.
        this.itemInfoList = dataHelper?.topic?.let { detail ->
            mutableListOf<ItemInfo>().also {
                it += ItemInfo(ItemViewType.TOPIC_TITLE, detail)
                detail.mentor?.let { mentor ->
                    it += ItemInfo(ItemViewType.MENTOR_INFO, mentor = mentor)
                }
                it += ItemInfo(ItemViewType.TOPIC_DESCRIPTION, detail)
                dataHelper.relativeTopicList?.also { list ->
                    if (list.isNotEmpty()) {
                        it += ItemInfo(ItemViewType.TOPIC_RELATIVE_TITLE)
                        // The header is added for any non-empty list, so a list of only nulls,
                        // such as [null], gives a header with no rows after it.
                        for (relativeTopic in list.filterNotNull())
                            it += ItemInfo(ItemViewType.TOPIC_RELATIVE, relativeTopic = relativeTopic)
                    }
                }
            }
        } ?: emptyList()
    }

    /**
     * The rows are rebuilt before notifying because getItemCount, getItemViewType and
     * onBindViewHolder all read itemInfoList.
     */
    fun notifyDataSetChangedManual() {
        updateItemInfoList()
        notifyDataSetChanged()
    }

    enum class ItemViewType {
        TOPIC_TITLE,
        MENTOR_INFO,
        TOPIC_DESCRIPTION,
        TOPIC_RELATIVE_TITLE,
        TOPIC_RELATIVE;
        companion object{
            /**
             * Maps a view type back to the enum. A value outside the constants' range gives null
             * instead of throwing.
             */
            fun getItemViewType(ordinal: Int) = ItemViewType.values().let { types ->
                if (ordinal in types.indices) types[ordinal] else null
            }
        }
    }

    /**
     * The ordinal is the RecyclerView view type, which getItemViewType in the companion maps back.
     */
    override fun getItemViewType(position: Int) = itemInfoList[position].itemViewType.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GKViewHolder {
        // A view type with no matching constant falls back to an empty holder.
        return ItemViewType.getItemViewType(viewType)?.let {
            when (it) {
                ItemViewType.TOPIC_TITLE -> TopicDetailTopicTitleViewHolder(
                    LayoutInflaterUtils.inflate(
                        R.layout.item_topic_detail_topic_title,
                        parent,
                    )
                )
                ItemViewType.MENTOR_INFO -> TopicDetailMentorInfoViewHolder(
                    LayoutInflaterUtils.inflate(
                        R.layout.item_topic_detail_mentor_info,
                        parent,
                    ), saAppViewScreenHelper, saMentorPageFrom
                )
                ItemViewType.TOPIC_DESCRIPTION -> TopicDetailTopicDescriptionViewHolder(
                    LayoutInflaterUtils.inflate(
                        R.layout.item_topic_detail_topic_description,
                        parent
                    ),
                    dataHelper?.imageInfoList
                )
                ItemViewType.TOPIC_RELATIVE_TITLE -> TopicDetailTopicRelativeTitleViewHolder(
                    LayoutInflaterUtils.inflate(
                        R.layout.item_topic_detail_topic_relative_title,
                        parent,
                    )
                )
                ItemViewType.TOPIC_RELATIVE -> TopicDetailTopicRelativeViewHolder(
                    LayoutInflaterUtils.inflate(
                        R.layout.item_topic_detail_topic_relative,
                        parent,
                    ), saMentorPageFrom
                )
            }
        } ?: GKEmptyViewHolder(parent)
    }

    override fun getItemCount() = itemInfoList.size

    override fun onBindViewHolder(holder: GKViewHolder, position: Int) {
        // The kind comes from the holder, not the row. The `is` checks skip binding when the
        // holder class does not match. Each `!!` relies on updateItemInfoList setting the field
        // that belongs to that kind.
        val itemViewType = ItemViewType.getItemViewType(holder.itemViewType)
        val itemInfo = itemInfoList[position]
        itemViewType?.also {
            // The related header falls to the empty else branch, so its holder receives no data.
            when (it) {
                ItemViewType.TOPIC_TITLE -> {
                    if (holder is TopicDetailTopicTitleViewHolder)
                        holder.updateView(itemInfo.topicDetail!!)
                }
                ItemViewType.MENTOR_INFO -> {
                    if (holder is TopicDetailMentorInfoViewHolder)
                        holder.updateView(itemInfo.mentor!!)
                }
                ItemViewType.TOPIC_DESCRIPTION -> {
                    if (holder is TopicDetailTopicDescriptionViewHolder)
                        holder.updateView(itemInfo.topicDetail!!)
                }
                ItemViewType.TOPIC_RELATIVE -> {
                    if (holder is TopicDetailTopicRelativeViewHolder)
                        // Related rows always end the list, so this flag is true only for the last
                        // related topic.
                        holder.updateView(itemInfo.relativeTopic!!, position == itemCount - 1)
                }
                //隐去warning
                else -> {}
            }
        }
    }

    override fun onViewAttachedToWindow(holder: GKViewHolder) {
        super.onViewAttachedToWindow(holder)
        dataHelper?.also {
            // The first related-topic row attached while the helper's flag is unset triggers
            // tracking. The flag is stored on the helper, so it persists across rebinds and across
            // adapters that share the helper.
            if (!it.haveTrackedRelativeShowEvent && holder is TopicDetailTopicRelativeViewHolder) {
                SaRelativeShowUtils.track(
                    viewScene = saAppViewScreenHelper.viewScene,
                    tutorId = it.topic?.mentor?.uid,
                    tutorName = it.topic?.mentor?.name,
                    topicId = it.topic?.id.toString(),
                    way = SaRelativeShowWayType.TOPIC_RELATIVE_TOPIC
                )
                it.haveTrackedRelativeShowEvent = true
            }
        }
    }

    /**
     * One row. Only the field for its kind is set, and the related header sets none.
     */
    private class ItemInfo constructor(
        val itemViewType: ItemViewType,
        val topicDetail: TopicDetail? = null,
        val mentor: MentorInTopic? = null,
        val relativeTopic: TopicDetail? = null
    )
}
