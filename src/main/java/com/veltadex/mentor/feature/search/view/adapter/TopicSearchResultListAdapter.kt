/*
 * Turns a TopicSearchDataListHelper's search results into RecyclerView rows. updateItemInfoList
 * flattens the helper's data into a list of ItemInfo row descriptors, and getItemCount,
 * getItemViewType and onBindViewHolder all read that list instead of the helper. When results are
 * empty for a filtered search that has recommendations, the rows are a no-data hint, a
 * recommendation hint and then the recommended topics. The list is rebuilt only at construction
 * and by notifyDataSetChangedManual, so helper changes appear only after that call. The helper's
 * haveTrackedRelativeShowEvent flag limits the recommendation exposure event to one report.
 */
package com.veltadex.mentor.feature.search.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.GKEmptyViewHolder
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.search.model.helper.TopicSearchDataListHelper
import com.veltadex.mentor.feature.search.view.viewholder.NoDataHintViewHolder
import com.veltadex.mentor.feature.search.view.viewholder.RecommendHintViewHolder
import com.veltadex.mentor.feature.search.view.viewholder.SearchTopicViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.SaRelativeShowUtils
import com.veltadex.mentor.feature.sensorsanalytics.model.SaRelativeShowWayType
import com.veltadex.mentor.mentorv1.model.MentorLite

class TopicSearchResultListAdapter(
        private val dataHelper: TopicSearchDataListHelper?,
        private val sourcePageId: Int,
        private val saAppViewScreenHelper: SaAppViewScreenHelper,
        private val keyWord: String?,
        private val saFrom: String
): RecyclerView.Adapter<GKViewHolder>() {

    /**
     * One row: its kind, the topic for TOPIC rows, and the topic's zero-based rank among shown
     * topics; hint rows keep the defaults null and 0.
     */
    private class ItemInfo(val itemViewType: ItemViewType, val topic: MentorLite? = null, val position: Int = 0) {
        /**
         * The ordinal serves as the RecyclerView view type and is decoded by
         * ItemViewType.getItemViewType, so both directions agree as long as both use ordinals.
         */
        fun getViewType() = itemViewType.ordinal
    }

    enum class ItemViewType {
        TOPIC,
        NO_DATA_HINT,
        RECOMMEND_HINT;

        companion object {
            /**
             * Any value outside 0 until the number of constants, such as -1 or 3, yields null.
             */
            fun getItemViewType(viewType: Int): ItemViewType? {
                val array = ItemViewType.values()
                val arraySize = array.size
                return if (viewType in 0 until arraySize) {
                    array[viewType]
                } else {
                    null
                }
            }
        }
    }

    /**
     * Read by every adapter callback; replaced as a whole on each rebuild, never changed in place.
     */
    private var itemInfoList: List<ItemInfo> = listOf()

    /**
     * Filled before RecyclerView first asks for the item count.
     */
    init {
        updateItemInfoList()
    }

    private fun updateItemInfoList() {
        itemInfoList = mutableListOf<ItemInfo>().apply {
            // A null helper and a null or empty dataList both take this branch.
            if (dataHelper?.dataList.isNullOrEmpty()) {
                // Hints appear only for a filtered search with at least one recommended topic;
                // otherwise the list stays empty.
                if (dataHelper?.isFiltered == true) {
                    dataHelper.recommendTopicList?.let { recommendTopicList ->
                        if (recommendTopicList.isNotEmpty()) {
                            add(ItemInfo(ItemViewType.NO_DATA_HINT))
                            add(ItemInfo(ItemViewType.RECOMMEND_HINT))
                            addTopicToItemInfoList(recommendTopicList, this)
                        }
                    }
                }
            } else {
                // Real results take precedence, so recommendations are ignored whenever dataList
                // has entries.
                dataHelper?.dataList?.let {  dataList ->
                    addTopicToItemInfoList(dataList, this)
                }
            }
        }
    }

    private fun addTopicToItemInfoList(dataList: List<MentorLite?>, newItemInfoList: MutableList<ItemInfo>) {
        if (dataList.isNotEmpty()) {
            // position counts only the non-null topics
            var topicPosition = 0
            // Example: [A, null, B] yields two TOPIC rows with positions 0 and 1, so B is later
            // shown with rank "2".
            dataList.forEach { mentorLite ->
                mentorLite?.let {
                    newItemInfoList.add(ItemInfo(ItemViewType.TOPIC, it, topicPosition))
                    topicPosition++
                }
            }
        }
    }

    /**
     * 更新ItemInfo列表后，通知视图更新
     */
    fun notifyDataSetChangedManual() {
        // The rebuild must come before the notify, or RecyclerView would re-query counts and types
        // from the stale list.
        updateItemInfoList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return itemInfoList.size
    }

    override fun getItemViewType(position: Int): Int {
        return itemInfoList[position].getViewType()
    }

    private fun getItemInfo(position: Int): ItemInfo {
        return itemInfoList[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GKViewHolder {
        // Unknown view types fall back to an empty holder instead of throwing.
        return when(ItemViewType.getItemViewType(viewType)) {
            ItemViewType.TOPIC -> {
                val itemView = LayoutInflaterUtils.inflate(R.layout.item_search_topic, parent)
                SearchTopicViewHolder(itemView, saAppViewScreenHelper)
            }
            ItemViewType.NO_DATA_HINT -> {
                val itemView = LayoutInflaterUtils.inflate(R.layout.item_search_no_data_hint, parent)
                NoDataHintViewHolder(itemView)
            }
            ItemViewType.RECOMMEND_HINT -> {
                val itemView = LayoutInflaterUtils.inflate(R.layout.item_search_recommend_hint, parent)
                RecommendHintViewHolder(itemView)
            }
            else -> {
                GKEmptyViewHolder(parent)
            }
        }
    }

    override fun onBindViewHolder(viewHolder: GKViewHolder, position: Int) {
        // The type comes from the holder, so hint and empty holders bind nothing.
        val itemViewType = ItemViewType.getItemViewType(viewHolder.itemViewType)
        val itemInfo = getItemInfo(position)
        when(itemViewType) {
            // Topic rows get a one-based rank string (position + 1), the keyword, the helper's
            // sort text and a fixed label.
            ItemViewType.TOPIC -> {
                (viewHolder as? SearchTopicViewHolder)?.updateView(itemInfo.topic, sourcePageId, saFrom, (itemInfo.position + 1).toString(), keyWord, dataHelper?.sortText, "话题")
            }
            else -> {
                //NoDataHintViewHolder和RecommendHintViewHolder均不需要处理这个方法
            }
        }
    }

    override fun onViewAttachedToWindow(viewHolder: GKViewHolder) {
        super.onViewAttachedToWindow(viewHolder)
        // A null helper makes this comparison false, so nothing is tracked; once the flag is set,
        // later attachments of the hint row report nothing.
        if (dataHelper?.haveTrackedRelativeShowEvent == false) {
            when(viewHolder) {
                is RecommendHintViewHolder -> {
                    SaRelativeShowUtils.track(saAppViewScreenHelper.viewScene,
                            way = SaRelativeShowWayType.SEARCH_RESULT_NULL)
                    // The flag lives in the helper, so it survives list rebuilds and the hint row
                    // re-attaching on scroll.
                    dataHelper.haveTrackedRelativeShowEvent = true
                }
            }
        }
    }
}
