/*
 * Turns the help entries held by `dataHelper` into a flat list of rows for a RecyclerView, with a
 * title row wherever the entry type changes and one child row per entry. The rows are cached in
 * `itemInfoList` and rebuilt only in `init` and in `notifyDataSetChangedManual`. Each row's view
 * type is its enum ordinal. `onCreateViewHolder` and `onBindViewHolder` map that number back to
 * choose the layout and the fields to show.
 */
package com.veltadex.mentor.feature.me.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.GKEmptyViewHolder
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.me.model.HelpItem
import com.veltadex.mentor.feature.me.view.viewholder.UserHelpChildItemViewHolder
import com.veltadex.mentor.feature.me.view.viewholder.UserHelpTypeTitleViewHolder

/**
 * 使用帮助
 */
class UserHelpAdapter(private val dataHelper: DataListDataHelper<HelpItem>?) :
    RecyclerView.Adapter<GKViewHolder>() {
    /**
     * Cached rows that item count, view type and binding all read from, so they must be rebuilt
     * before any notify call.
     */
    private var itemInfoList: List<ItemInfo> = emptyList()

    enum class ItemViewType {
        HELP_TYPE_TITLE,
        HELP_CHILD_ITEM;

        companion object {
            /**
             * Maps a view-type number back by ordinal. A number out of range returns null, which
             * the callers treat as an unknown type.
             */
            fun getItemViewType(ordinal: Int): ItemViewType? {
                val itemViewTypes = values()
                return if (ordinal in itemViewTypes.indices) {
                    itemViewTypes[ordinal]
                } else null
            }
        }
    }

    /**
     * One display row. Title rows use only `typeTitle`, and child rows use the other three fields.
     */
    class ItemInfo(
        private val itemViewType: ItemViewType = ItemViewType.HELP_CHILD_ITEM,
        var typeTitle: String? = "",
        var childTitle: String? = "",
        var childContent: String? = "",
        var showSpliteLine: Boolean = true
    ) {
        /**
         * The ordinal serves as the RecyclerView view type; both directions use the ordinal, so
         * they stay consistent if the enum is reordered.
         */
        val viewType: Int
            get() = itemViewType.ordinal
    }

    init {
        updateItemInfoList()
    }

    override fun getItemViewType(position: Int): Int {
        return getItemInfo(position).viewType
    }

    private fun getItemInfo(position: Int): ItemInfo {
        return itemInfoList[position]
    }


    /**
     * Only consecutive entries are grouped. Types A, A, B give: title A, child (no line), child
     * (line), title B, child (no line). Types A, B, A give three titles.
     */
    private fun updateItemInfoList() {
        val itemInfoList = mutableListOf<ItemInfo>()
        val dataList = dataHelper?.dataList
        // A null helper, a null list or an empty list all leave no rows.
        if (dataList?.isNotEmpty() == true) {
            dataList.forEachIndexed { index, item ->
                // A type title is inserted before the first item of each type
                val showLine = if (index == 0) {
                    itemInfoList.add(ItemInfo(ItemViewType.HELP_TYPE_TITLE, item.type))
                    false
                } else {
                    // The split line shows only for a child that follows a child of the same type,
                    // so the first child under each title has none.
                    if (dataList[index - 1].type == item.type) {
                        true
                    } else {
                        itemInfoList.add(ItemInfo(ItemViewType.HELP_TYPE_TITLE, item.type))
                        false
                    }
                }
                itemInfoList.add(
                    ItemInfo(
                        childTitle = item.question,
                        childContent = item.anwser,
                        showSpliteLine = showLine
                    )
                )
            }
        }
        // The rows are built in a local list and assigned once at the end.
        this.itemInfoList = itemInfoList
    }

    /**
     * Use this rather than a plain `notifyDataSetChanged` after the data changes; otherwise the
     * cached rows stay stale.
     */
    fun notifyDataSetChangedManual() {
        updateItemInfoList()
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GKViewHolder {
        return when (ItemViewType.getItemViewType(viewType)) {
            ItemViewType.HELP_TYPE_TITLE -> {
                val view = LayoutInflaterUtils.inflate(R.layout.item_user_help_linear, parent)
                UserHelpTypeTitleViewHolder(view)
            }
            ItemViewType.HELP_CHILD_ITEM -> {
                val view = LayoutInflaterUtils.inflate(R.layout.item_use_help, parent)
                UserHelpChildItemViewHolder(view)
            }
            else -> {
                // An unknown view type gets an empty holder instead of failing.
                GKEmptyViewHolder(parent)
            }
        }
    }

    override fun getItemCount(): Int {
        return itemInfoList.size
    }

    override fun onBindViewHolder(viewHolder: GKViewHolder, position: Int) {
        val itemInfo = getItemInfo(position)
        // The branch is chosen from the holder's own view type. The `as?` casts mean a holder of a
        // mismatched class is simply left unbound.
        when (ItemViewType.getItemViewType(viewHolder.itemViewType)) {
            ItemViewType.HELP_TYPE_TITLE -> {
                (viewHolder as? UserHelpTypeTitleViewHolder)?.updateView(itemInfo.typeTitle)
            }
            ItemViewType.HELP_CHILD_ITEM -> {
                (viewHolder as? UserHelpChildItemViewHolder)?.updateView(
                    itemInfo.childTitle,
                    itemInfo.childContent,
                    itemInfo.showSpliteLine
                )
            }
            else -> {
            }
        }
    }
}
