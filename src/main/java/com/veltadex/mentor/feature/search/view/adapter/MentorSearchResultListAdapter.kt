/*
 * Builds a RecyclerView adapter that turns the search helper's mentor results into a flat list of
 * typed rows and binds each row to its view holder. updateItemInfoList rebuilds the cached row
 * list from dataHelper. It runs once at construction and again from notifyDataSetChangedManual,
 * which must be called after the helper's data changes, because item count, view types and binding
 * read only the cached list. Row kinds travel to RecyclerView as enum ordinals and are mapped back
 * in onCreateViewHolder and onBindViewHolder. When a filtered search finds nothing but
 * recommendations exist, two hint rows come before the recommended mentors, and attaching the
 * recommend hint fires an analytics event once per helper.
 */
package com.veltadex.mentor.feature.search.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.GKEmptyViewHolder
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.search.model.helper.MentorSearchDataListHelper
import com.veltadex.mentor.feature.search.view.viewholder.NoDataHintViewHolder
import com.veltadex.mentor.feature.search.view.viewholder.RecommendHintViewHolder
import com.veltadex.mentor.feature.search.view.viewholder.SearchMentorViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.SaRelativeShowUtils
import com.veltadex.mentor.feature.sensorsanalytics.model.SaRelativeShowWayType
import com.veltadex.mentor.mentorv1.model.MentorLite

class MentorSearchResultListAdapter(
    private val dataHelper: MentorSearchDataListHelper?,
    private val sourcePageId: Int,
    private val saAppViewScreenHelper: SaAppViewScreenHelper,
    private val keyWord: String?,
    private val saFrom: String
) : RecyclerView.Adapter<GKViewHolder>() {

    /**
     * The ordinal of each constant is the int view type given to RecyclerView, so reordering
     * constants changes those values.
     */
    private enum class ItemViewType {
        MENTOR,
        NO_DATA_HINT,
        RECOMMEND_HINT;

        companion object {
            fun getItemViewType(viewType: Int): ItemViewType? {
                val itemViewTypeArray = values()
                val itemViewTypeCount = itemViewTypeArray.size
                // Any int outside 0 until size, for example 3 with three constants, gives null,
                // and onCreateViewHolder then falls back to an empty view holder.
                return if (viewType < 0 || itemViewTypeCount <= viewType) null else itemViewTypeArray[viewType]
            }
        }
    }

    /**
     * position is the mentor's zero-based index within its own source list, not the adapter
     * position, so with two hint rows ahead the first recommended mentor still has position 0.
     */
    private class ItemInfo(
        val itemViewType: ItemViewType,
        val mentor: MentorLite? = null,
        val position: Int = 0
    ) {

        val viewType: Int
            get() = itemViewType.ordinal
    }

    /**
     * recyclerViewAdapter使用的列表信息
     */
    private var itemInfoList = listOf<ItemInfo>()

    /**
     * 更新adapter使用的数据列表
     */
    private fun updateItemInfoList() {
        val newItemInfoList = mutableListOf<ItemInfo>()

        val mentorLiteList = dataHelper?.dataList
        // With results, only mentor rows are built. With no results on a filtered search and a
        // non-empty recommendation list, the rows are the no-data hint, the recommend hint, then
        // the recommended mentors. Every other case leaves the list empty.
        if (mentorLiteList.isNullOrEmpty()) {
            dataHelper?.let {
                if (it.isFiltered) {
                    val recommendMentorList = it.recommendMentorList
                    // Leaving the let here keeps newItemInfoList empty, so hint rows never appear
                    // without recommended mentors under them.
                    if (recommendMentorList.isNullOrEmpty()) return@let
                    // 添加没有相应结果的提示
                    newItemInfoList.add(ItemInfo(ItemViewType.NO_DATA_HINT))
                    // 添加搜索专家的推荐选项
                    newItemInfoList.add(ItemInfo(ItemViewType.RECOMMEND_HINT))
                    // 添加专家
                    addMentorToItemInfoList(recommendMentorList, newItemInfoList)
                }
            }

        } else {
            // 添加专家
            addMentorToItemInfoList(mentorLiteList, newItemInfoList)
        }

        // The finished list replaces the old one in a single assignment, so the adapter never
        // reads a partly built list.
        itemInfoList = newItemInfoList
    }

    private fun addMentorToItemInfoList(
        mentorList: List<MentorLite>,
        newItemInfoList: MutableList<ItemInfo>
    ) {
        if (mentorList.isNotEmpty()) {
            // forEachIndexed counts after filterNotNull, so null entries are skipped without
            // leaving gaps in the index.
            mentorList.asSequence()
                .filterNotNull()
                .forEachIndexed { index, mentorLite ->
                    newItemInfoList.add(
                        ItemInfo(
                            ItemViewType.MENTOR,
                            mentorLite, index
                        )
                    )
                }
        }
    }

    init {
        updateItemInfoList()
    }

    /**
     * The rows must be rebuilt before notifying; otherwise RecyclerView would redraw from the
     * stale cached rows.
     */
    fun notifyDataSetChangedManual() {
        updateItemInfoList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return itemInfoList.size
    }

    override fun getItemViewType(position: Int): Int {
        return getItemInfo(position).viewType
    }

    private fun getItemInfo(position: Int): ItemInfo {
        return itemInfoList[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GKViewHolder {
        return when (ItemViewType.getItemViewType(viewType)) {

            ItemViewType.MENTOR -> {
                SearchMentorViewHolder(
                    LayoutInflaterUtils.inflate(R.layout.item_search_mentor, parent),
                    saAppViewScreenHelper
                )
            }

            ItemViewType.NO_DATA_HINT -> {
                NoDataHintViewHolder(
                    LayoutInflaterUtils.inflate(R.layout.item_search_no_data_hint, parent)
                )
            }

            ItemViewType.RECOMMEND_HINT -> {
                RecommendHintViewHolder(
                    LayoutInflaterUtils.inflate(R.layout.item_search_recommend_hint, parent)
                )
            }

            else -> GKEmptyViewHolder(parent)
        }
    }

    override fun onBindViewHolder(viewHolder: GKViewHolder, position: Int) {
        val itemViewType = ItemViewType.getItemViewType(viewHolder.itemViewType)
        val itemInfo = getItemInfo(position)
        when (itemViewType) {

            // Only mentor rows receive data. The rank is passed as a 1-based string, so index 0
            // becomes "1".
            ItemViewType.MENTOR -> if (viewHolder is SearchMentorViewHolder) {
                viewHolder.updateView(
                    itemInfo.mentor,
                    sourcePageId,
                    saFrom,
                    (itemInfo.position + 1).toString(),
                    keyWord,
                    dataHelper?.sortText,
                    "行家"
                )
            }
            else -> {}
        }
    }

    override fun onViewAttachedToWindow(viewHolder: GKViewHolder) {
        super.onViewAttachedToWindow(viewHolder)
        dataHelper?.let {
            // The flag lives on the shared helper, so the event fires only the first time a
            // recommend hint attaches, not on each re-attach after scrolling.
            if (!it.haveTrackedRelativeShowEvent && viewHolder is RecommendHintViewHolder) {
                SaRelativeShowUtils.track(
                    saAppViewScreenHelper.viewScene,
                    way = SaRelativeShowWayType.SEARCH_RESULT_NULL
                )
                it.haveTrackedRelativeShowEvent = true
            }
        }
    }
}
