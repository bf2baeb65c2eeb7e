/*
 * Turns an array of editor items into RecyclerView rows and picks a row kind from each item's id.
 * Ids 2 and 3 become date picker rows, id 4 becomes the content row, and every other id becomes a
 * plain editor row. The row kind travels as the enum ordinal: getItemViewType encodes it, and
 * onCreateViewHolder and onBindViewHolder decode it again. Every created view holder gets the same
 * pageId unchanged. The row list is filled once in init and not changed afterwards.
 */
package com.veltadex.mentor.feature.me.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.GKEmptyViewHolder
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.me.model.SimpleEditorItem
import com.veltadex.mentor.feature.me.view.viewholder.ProjectExperienceContentViewHolder
import com.veltadex.mentor.feature.me.view.viewholder.SimpleDatePickerViewHolder
import com.veltadex.mentor.feature.me.view.viewholder.SimpleEditorViewHolder

class EditProjectExperienceAdapter(itemList: Array<SimpleEditorItem>, private val pageId: Int) : RecyclerView.Adapter<GKViewHolder>() {

    /**
     * Holds rows in the same order as itemList, so adapter positions map straight onto input
     * indices.
     */
    private val itemInfoList = ArrayList<ItemInfo>()

    init {
        // ids 2 and 3 are date fields, id 4 is the content field
        for (item in itemList) {
            if (item.id == 2 || item.id == 3) {
                itemInfoList.add(ItemInfo(ItemViewType.DATE_PICKER, item))
            } else if (item.id == 4) {
                itemInfoList.add(ItemInfo(ItemViewType.CONTENT, item))
            } else{
                // Any id other than 2, 3 or 4 falls here, and so does an id that appears more than
                // once.
                itemInfoList.add(ItemInfo(ItemViewType.SIMPLE_EDITOR, item))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GKViewHolder {
        // A viewType outside the enum's ordinal range decodes to null, so the let block is
        // skipped.
        val itemViewType = ItemViewType.getItemViewType(viewType)
        itemViewType?.let {
            // The when covers all three enum values, so each branch returns from the function.
            return when (itemViewType) {
                ItemViewType.DATE_PICKER -> SimpleDatePickerViewHolder(LayoutInflaterUtils.inflate(R.layout.item_simple_date_picker, parent), pageId)
                ItemViewType.CONTENT -> ProjectExperienceContentViewHolder(LayoutInflaterUtils.inflate(R.layout.item_project_experience_content, parent), pageId)
                ItemViewType.SIMPLE_EDITOR-> SimpleEditorViewHolder(LayoutInflaterUtils.inflate(R.layout.item_simple_editer, parent), pageId)
            }
        }
        // Reached only when the view type could not be decoded.
        return GKEmptyViewHolder(parent)
    }

    override fun onBindViewHolder(holder: GKViewHolder, position: Int) {
        // Uses the type the holder was created with, not a type recomputed from position.
        val itemViewType = ItemViewType.getItemViewType(holder.itemViewType)
        val info = itemInfoList[position]
        itemViewType?.let {
            when (itemViewType) {
                // If the holder is not of the expected class, as? makes the call a silent no-op.
                // init always passes an item, so the non-null assertion holds for every row built
                // there.
                ItemViewType.SIMPLE_EDITOR -> (holder as? SimpleEditorViewHolder)?.updateView(info.simpleEditorItem!!)
                ItemViewType.DATE_PICKER -> (holder as? SimpleDatePickerViewHolder)?.updateView(info.simpleEditorItem!!)
                ItemViewType.CONTENT -> (holder as? ProjectExperienceContentViewHolder)?.updateView(info.simpleEditorItem!!)
            }
        }
    }

    override fun getItemCount(): Int {
        return itemInfoList.size
    }

    override fun getItemViewType(position: Int): Int {
        // For example, a DATE_PICKER row reports 1 and a CONTENT row reports 2.
        return itemInfoList[position].itemType.ordinal
    }


    enum class ItemViewType {
        SIMPLE_EDITOR,
        DATE_PICKER,
        CONTENT;

        companion object {
            /**
             * For example, 1 gives DATE_PICKER, while 3 or -1 gives null.
             */
            fun getItemViewType(ordinal: Int): ItemViewType? {
                val values = ItemViewType.values()
                return if (ordinal >= 0 && ordinal < values.size) {
                    values[ordinal]
                } else {
                    null
                }
            }
        }
    }

    /**
     * simpleEditorItem defaults to null, but init always supplies it.
     */
    private data class ItemInfo(val itemType: ItemViewType, val simpleEditorItem: SimpleEditorItem? = null)

}
