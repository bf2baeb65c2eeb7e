/*
 * Provides the search page's RecyclerView adapter, which shows either a default list of hot words
 * and search history or a list of recommended search words. updateItemInfoList assembles the
 * default list from dataHelper, and notifyDataSetChangedManual() rebuilds it. The overload that
 * takes suggestions replaces all rows with one row per suggestion, and falls back to the default
 * list when given none. Row kinds travel to RecyclerView as enum ordinals and are mapped back when
 * holders are created and bound. Each row carries targetPageId, so every holder receives it at
 * bind time.
 */
package com.veltadex.mentor.feature.search.view.adapter

import android.text.TextUtils
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.GKEmptyViewHolder
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.search.model.helper.SearchDataHelper
import com.veltadex.mentor.feature.search.view.viewholder.HistoryKeyWordHeaderViewHolder
import com.veltadex.mentor.feature.search.view.viewholder.HistoryKeyWordViewHolder
import com.veltadex.mentor.feature.search.view.viewholder.HotWordSearchListViewHolder
import com.veltadex.mentor.feature.search.view.viewholder.RecommendWordsSearchViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentorv1.model.SearchSuggest

class SearchAdapter(
    private val dataHelper: SearchDataHelper?,
    private val targetPageId: Int,
    private val saAppViewScreenHelper: SaAppViewScreenHelper
) : RecyclerView.Adapter<GKViewHolder>() {

    /**
     * The ordinal of each constant is the int view type, so the declaration order fixes the values
     * 0 to 3.
     */
    private enum class ItemViewType {
        HOT_WORD_SEARCH_LIST,
        HISTORY_KEY_WORD_HEADER,
        HISTORY_KEY_WORD,
        RECOMMEND_WORDS_SEARCH;

        companion object {
            fun getItemViewType(viewType: Int): ItemViewType? {
                val itemViewTypeArray = values()
                val itemViewTypeCount = itemViewTypeArray.size
                // Any int outside 0 until size gives null, which onCreateViewHolder turns into an
                // empty view holder.
                return if (viewType < 0 || itemViewTypeCount <= viewType) null else itemViewTypeArray[viewType]
            }
        }
    }

    /**
     * Only the field matching the row kind is filled and the rest stay null, which is why binding
     * uses !! only on the field that belongs to its own kind.
     */
    private class ItemInfo(val itemViewType: ItemViewType,
                           val targetPageId: Int = 0,
                           val hotWordSearchList: List<String>? = null,
                           val historyKeyWord: String? = null,
                           // 推荐搜索词
                           val wordSearch: SearchSuggest? = null) {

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

        // The whole hot word list becomes one row at the top, and it is skipped when the list is
        // null or empty.
        dataHelper?.hotWordSearchList?.let {
            // 添加热词餐搜列表
            if (it.isEmpty()) return@let
            newItemInfoList.add(ItemInfo(ItemViewType.HOT_WORD_SEARCH_LIST,
                    targetPageId = targetPageId,
                    hotWordSearchList = it))
        }

        val historyKeyWordList = dataHelper?.historyKeyWordList
        // The header is added before blank entries are filtered, so a history list made only of
        // empty strings still produces a header with no entries under it.
        if (!historyKeyWordList.isNullOrEmpty()) {

            // 添加历史搜索表头
            newItemInfoList.add(ItemInfo(ItemViewType.HISTORY_KEY_WORD_HEADER,
                    targetPageId = targetPageId))

            // TextUtils.isEmpty drops null and "" entries, and the remaining entries keep their
            // order.
            historyKeyWordList.asSequence()
                    .filter { !TextUtils.isEmpty(it) }
                    .forEach { newItemInfoList.add(
                            ItemInfo(ItemViewType.HISTORY_KEY_WORD,
                                    targetPageId = targetPageId,
                                    historyKeyWord = it)
                    ) }
        }

        itemInfoList = newItemInfoList
    }

    fun notifyDataSetChangedManual() {
        updateItemInfoList()
        notifyDataSetChanged()
    }

    /**
     * Three suggestions, for example, produce three rows that replace the hot word and history
     * rows. An empty list rebuilds the default rows instead.
     */
    fun notifyDataSetChangedManual(wordSearchList: List<SearchSuggest>) {
        val newItemInfoList = mutableListOf<ItemInfo>()
        if (wordSearchList.isNotEmpty()) {
            wordSearchList.forEach {
                newItemInfoList.add(
                    ItemInfo(
                        ItemViewType.RECOMMEND_WORDS_SEARCH,
                        targetPageId = targetPageId,
                        wordSearch = it
                    )
                )
            }
        }
        // Falling back here keeps the page from going blank when the suggestion list is empty.
        if (newItemInfoList.isNotEmpty()) {
            itemInfoList = newItemInfoList
        } else {
            updateItemInfoList()
        }
        // Both branches replace the list wholesale, so a full refresh is used rather than
        // item-level notifications.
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

            ItemViewType.HOT_WORD_SEARCH_LIST -> {
                HotWordSearchListViewHolder(
                        LayoutInflaterUtils.inflate(R.layout.item_search_hot_word_search_list, parent)
                )
            }

            ItemViewType.HISTORY_KEY_WORD_HEADER -> {
                HistoryKeyWordHeaderViewHolder(
                        LayoutInflaterUtils.inflate(R.layout.item_history_key_word_header, parent)
                )
            }

            ItemViewType.HISTORY_KEY_WORD -> {
                HistoryKeyWordViewHolder(
                        LayoutInflaterUtils.inflate(R.layout.item_history_key_word, parent),
                        saAppViewScreenHelper
                )
            }

            ItemViewType.RECOMMEND_WORDS_SEARCH -> {
                RecommendWordsSearchViewHolder(
                    LayoutInflaterUtils.inflate(R.layout.item_recommend_words_search, parent)
                )
            }

            else -> GKEmptyViewHolder(parent)
        }
    }

    override fun onBindViewHolder(viewHolder: GKViewHolder, position: Int) {
        val itemViewType = ItemViewType.getItemViewType(viewHolder.itemViewType)
        val itemInfo = getItemInfo(position)
        when (itemViewType) {

            ItemViewType.HOT_WORD_SEARCH_LIST -> if (viewHolder is HotWordSearchListViewHolder) {
                // !! holds because hot word rows are built only from a non-null, non-empty list.
                viewHolder.updateView(itemInfo.targetPageId, itemInfo.hotWordSearchList!!, saAppViewScreenHelper)
            }

            ItemViewType.HISTORY_KEY_WORD_HEADER -> if (viewHolder is HistoryKeyWordHeaderViewHolder) {
                viewHolder.updateView(itemInfo.targetPageId)
            }

            // historyKeyWord is passed through as nullable even though blank entries were filtered
            // out when the rows were built.
            ItemViewType.HISTORY_KEY_WORD -> if (viewHolder is HistoryKeyWordViewHolder) {
                viewHolder.updateView(itemInfo.targetPageId, itemInfo.historyKeyWord)
            }

            ItemViewType.RECOMMEND_WORDS_SEARCH -> if (viewHolder is RecommendWordsSearchViewHolder) {
                // !! holds because every suggestion row is built with its SearchSuggest set.
                viewHolder.updateView(itemInfo.targetPageId, itemInfo.wordSearch!!)
            }
            else -> {}
        }
    }
}
