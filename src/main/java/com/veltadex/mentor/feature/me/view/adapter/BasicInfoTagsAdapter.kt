/*
 * Builds the profile tag section: one row per existing tag, plus an optional add row at the end.
 * itemInfoList is the single source for the item count, the view types and the bound data. It is
 * rebuilt in init and again by updateItemInfoListManually. View types are enum ordinals, which
 * onCreateViewHolder maps back to a holder.
 */
package com.veltadex.mentor.feature.me.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.GKEmptyViewHolder
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.me.model.PickerViewChildTag
import com.veltadex.mentor.feature.me.model.PickerViewTag
import com.veltadex.mentor.feature.me.view.viewholder.AddTagViewHolder
import com.veltadex.mentor.feature.me.view.viewholder.ProfessionalFieldTagViewHolder
import com.veltadex.mentor.mentorv1.model.TagChild

import java.util.ArrayList

/**
 * eventFilter is passed unchanged to both tag and add holders. The two picker lists are kept by
 * reference inside the ADD item, not copied.
 */
class BasicInfoTagsAdapter constructor(private val eventFilter: Int,
                                       tags: List<TagChild>?,
                                       pickerViewTagList: ArrayList<PickerViewTag>,
                                       pickerViewChildTagList: ArrayList<ArrayList<PickerViewChildTag>>): RecyclerView.Adapter<GKViewHolder>() {

    /**
     * Declaration order sets the view type ints: TAG is 0 and ADD is 1. A new value needs its own
     * branch in onCreateViewHolder and onBindViewHolder.
     */
    private enum class ItemViewType {
        TAG, ADD;

        companion object {
            /**
             * An ordinal outside 0 until the number of values, such as -1 or 2, returns null.
             * onCreateViewHolder then falls back to an empty holder.
             */
            fun getItemViewType(ordinal: Int): ItemViewType? {
                val values = values()
                return if (ordinal < 0 || values.size <= ordinal) null else values[ordinal]
            }
        }
    }

    /**
     * Only the fields for the row's type are set: TAG rows carry tagChild, and ADD rows carry both
     * picker lists. onBindViewHolder depends on this through its !! calls.
     */
    private data class ItemInfo constructor(val itemViewType: ItemViewType,
                                            val tagChild: TagChild? = null,
                                            val pickerViewTagList: ArrayList<PickerViewTag>? = null,
                                            val pickerViewChildTagList: ArrayList<ArrayList<PickerViewChildTag>>? = null)

    private val itemInfoList: ArrayList<ItemInfo> = arrayListOf()

    init {
        updateItemInfoList(tags, pickerViewTagList, pickerViewChildTagList)
    }

    /**
     * Clearing first makes each call replace the rows instead of appending to them. This method
     * does not notify the RecyclerView.
     */
    private fun updateItemInfoList(tags: List<TagChild>?,
                                   pickerViewTagList: ArrayList<PickerViewTag>,
                                   pickerViewChildTagList: ArrayList<ArrayList<PickerViewChildTag>>) {
        itemInfoList.clear()

        if (tags != null) {
            for (tag in tags) {
                itemInfoList.add(ItemInfo(ItemViewType.TAG, tagChild = tag))
            }
        }

        // 标签不足三个时才显示添加入口
        if (itemInfoList.size < 3) {
            // Two tags give three rows (TAG, TAG, ADD). Four tags give four TAG rows and no add
            // row. Null tags give only the add row.
            itemInfoList.add(ItemInfo(ItemViewType.ADD,
                    pickerViewTagList = pickerViewTagList, pickerViewChildTagList = pickerViewChildTagList))
        }
    }

    /**
     * Use this after construction. The notify call is what makes a visible list redraw with the
     * rebuilt rows.
     */
    fun updateItemInfoListManually(tags: List<TagChild>?,
                                   pickerViewTagList: ArrayList<PickerViewTag>,
                                   pickerViewChildTagList: ArrayList<ArrayList<PickerViewChildTag>>) {
        updateItemInfoList(tags, pickerViewTagList, pickerViewChildTagList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GKViewHolder {
        when (ItemViewType.getItemViewType(viewType)) {
            ItemViewType.TAG -> {
                    val itemView = LayoutInflaterUtils.inflate(R.layout.item_professional_field_tag_layout, parent)
                    return ProfessionalFieldTagViewHolder(itemView, eventFilter)
            }
            ItemViewType.ADD -> {
                val itemView = LayoutInflaterUtils.inflate(R.layout.item_professional_field_add_tag_layout, parent)
                return AddTagViewHolder(itemView, eventFilter)
            }
            else -> return GKEmptyViewHolder(parent)
        }
    }

    /**
     * The casts hold because onCreateViewHolder built the holder from the same view type that
     * getItemViewType reported for this position.
     */
    override fun onBindViewHolder(viewHolder: GKViewHolder, position: Int) {
        val itemInfo = itemInfoList[position]
        when (itemInfo.itemViewType) {
            ItemViewType.TAG -> {
                (viewHolder as ProfessionalFieldTagViewHolder).updateView(itemInfo.tagChild!!)
            }
            ItemViewType.ADD -> {
                (viewHolder as AddTagViewHolder).updateView(itemInfo.pickerViewTagList!!, itemInfo.pickerViewChildTagList!!)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Each row's view type comes from the enum, so it always maps back through getItemViewType
        // in the companion.
        return itemInfoList[position].itemViewType.ordinal
    }

    override fun getItemCount(): Int {
        return itemInfoList.size
    }

}
