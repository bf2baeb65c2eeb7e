/*
 * Flattens a list of tags into one scrolling list where each tag row is followed by one row per
 * child, and binds each row to a tag or tag-child view holder. The flat ItemInfo list is built
 * once in init and rebuilt only by notifyDataSetChangedManual, so changes to the helper's data
 * appear only after that call. Row types travel as enum ordinals from getItemViewType into
 * onCreateViewHolder and onBindViewHolder, where they are mapped back to ItemViewType.
 */
package com.veltadex.mentor.feature.homepage.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.GKEmptyViewHolder
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.homepage.view.adapter.AllTagListAdapter.ItemViewType.*
import com.veltadex.mentor.feature.homepage.view.viewholder.TagChildViewHolder
import com.veltadex.mentor.feature.homepage.view.viewholder.TagViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentorv1.model.Tag
import com.veltadex.mentor.mentorv1.model.TagChild

class AllTagListAdapter(private val dataHelper: DataListDataHelper<Tag?>?, private val saAppViewScreenHelper: SaAppViewScreenHelper) : RecyclerView.Adapter<GKViewHolder>() {

    /**
     * Replaced as a whole rather than edited in place, so item count and positions stay consistent
     * between rebuilds.
     */
    private var itemInfoList = listOf<ItemInfo>()

    init {
        updateItemInfoList()
    }

    enum class ItemViewType {
        TAG, TAG_CHILD;

        companion object {
            /**
             * Maps an ordinal back to its constant and returns null for anything outside 0 until
             * values().size, for example -1 or 2.
             */
            fun getItemViewType(ordinal: Int): ItemViewType? {
                return if (ordinal < 0 || ordinal >= values().size) {
                    null
                } else {
                    values()[ordinal]
                }

            }
        }

    }

    /**
     * The default type is TAG_CHILD, so child rows can omit it while tag rows pass TAG explicitly;
     * child rows also keep their parent tag for binding.
     */
    class ItemInfo(private val itemViewType: ItemViewType = TAG_CHILD, var tag: Tag? = null, var tagChild: TagChild? = null) {

        val viewType: Int
            get() = itemViewType.ordinal

    }

    override fun getItemViewType(position: Int): Int {
        return getItemInfo(position).viewType
    }

    private fun getItemInfo(position: Int): ItemInfo {
        return itemInfoList[position]
    }

    private fun updateItemInfoList() {
        val itemInfoList = mutableListOf<ItemInfo>()
        // Example: tags A (children a1, a2) and B (no children) give rows A, a1, a2, B. A null tag
        // still gets a TAG row, while a null or empty data list gives no rows.
        dataHelper?.dataList?.takeIf { it.isNotEmpty() }?.run {
            val dataList = this
            for (dataIndex in dataList.indices) {
                val tag = dataList[dataIndex]
                itemInfoList.add(ItemInfo(itemViewType = TAG, tag = tag))
                tag?.children?.takeIf { it.isNotEmpty() }?.run {
                    val childList = this
                    for (index in childList.indices) {
                        val tagChild = childList[index]
                        itemInfoList.add(ItemInfo(tag = tag,tagChild = tagChild))
                    }
                }
            }
        }
        // The list is built in a local first and assigned once at the end.
        this.itemInfoList = itemInfoList
    }

    fun notifyDataSetChangedManual() {
        // The rebuild must come before the notify call, or RecyclerView would read the old count
        // and rows.
        updateItemInfoList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return itemInfoList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GKViewHolder {
        ItemViewType.getItemViewType(viewType)?.run {
            val itemViewType = this
            return when (itemViewType) {
                TAG -> TagViewHolder(LayoutInflaterUtils.inflate(R.layout.item_tag, parent))
                TAG_CHILD -> TagChildViewHolder(LayoutInflaterUtils.inflate(R.layout.item_tag_child, parent), saAppViewScreenHelper)
            }
        }
        // Reached only for a view type outside the enum; an empty holder is returned instead of
        // throwing.
        return GKEmptyViewHolder(parent)
    }

    override fun onBindViewHolder(viewHolder: GKViewHolder, position: Int) {
        // The type comes from the holder rather than the position; if the cast fails, binding is
        // skipped.
        val itemViewType = ItemViewType.getItemViewType(viewHolder.itemViewType)
        val itemInfo = getItemInfo(position)
        when (itemViewType) {
            TAG -> (viewHolder as? TagViewHolder)?.updateView(itemInfo.tag)
            TAG_CHILD -> (viewHolder as? TagChildViewHolder)?.updateView(itemInfo.tagChild,itemInfo.tag)
            else -> {}
        }
    }


}
