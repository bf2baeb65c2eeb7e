/*
 * Shows an editable profile form as a RecyclerView list built from SimpleEditorItem entries plus
 * one trailing tag row. updateItemInfoList rebuilds the private itemInfoList and gives each row an
 * ItemViewType. getItemViewType reports that type's ordinal, onCreateViewHolder maps the ordinal
 * back to a view holder class, and onBindViewHolder casts the holder back to that class before
 * binding. updateItemById redraws a single row found by its editor item id. itemInfoList starts
 * empty, so the list shows no rows until updateItemInfoList has been called.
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
import com.veltadex.mentor.feature.me.model.SimpleEditorItem
import com.veltadex.mentor.feature.me.view.viewholder.BasicInfoAvatarViewHolder
import com.veltadex.mentor.feature.me.view.viewholder.BasicInfoTagsViewHolder
import com.veltadex.mentor.feature.me.view.viewholder.CityPickerViewHolder
import com.veltadex.mentor.feature.me.view.viewholder.SimpleEditorViewHolder
import com.veltadex.mentor.mentorv1.model.TagChild

class EditBasicInfoAdapter(private val pageId: Int)
    : RecyclerView.Adapter<GKViewHolder>() {

    /**
     * Row models in display order, so a row's index here is its adapter position.
     */
    private val itemInfoList = ArrayList<ItemInfo>()

    /**
     * Row kinds. Their ordinals are the view type ints given to RecyclerView, and both directions
     * of the mapping use ordinal, so the mapping stays consistent even if the constants are
     * reordered.
     */
    enum class ItemViewType {
        EDITOR,
        IMAGE,
        CITY,
        TAG;

        companion object {
            /**
             * Turns a view type int back into its constant. An out-of-range value such as -1 or 4
             * returns null instead of throwing.
             */
            fun getItemViewType(ordinal: Int): ItemViewType? {
                return if (ordinal >= 0 && ordinal < ItemViewType.values().size) ItemViewType.values()[ordinal]
                else null
            }
        }
    }

    /**
     * Only the TAG row fills tags and the two picker lists; the other rows carry just
     * simpleEditorItem.
     */
    private data class ItemInfo(val itemViewType: ItemViewType,
                                val simpleEditorItem: SimpleEditorItem? = null,
                                val tags: List<TagChild>? = null,
                                val pickerViewTagList: ArrayList<PickerViewTag>? = null,
                                val pickerViewChildTagList: ArrayList<ArrayList<PickerViewChildTag>>? = null)

    /**
     * 更新列表
     */
    fun updateItemInfoList(itemList: Array<SimpleEditorItem>,
                           tagEditorItem: SimpleEditorItem,
                           tags: List<TagChild>?,
                           pickerViewTagList: ArrayList<PickerViewTag>,
                           pickerViewChildTagList: ArrayList<ArrayList<PickerViewChildTag>>) {
        /**
         * Clearing first makes each call a full replacement, so calling it twice does not
         * duplicate rows.
         */
        itemInfoList.clear()
        itemList.forEach {
            // Item id 0 becomes the avatar row, id 5 the city row, and every other id a plain
            // editor row. For example, ids [0, 1, 5] give IMAGE, EDITOR, CITY, and then the TAG
            // row.
            when (it.id) {
                0 -> itemInfoList.add(ItemInfo(ItemViewType.IMAGE, it))
                5 -> itemInfoList.add(ItemInfo(ItemViewType.CITY, it))
                else -> itemInfoList.add(ItemInfo(ItemViewType.EDITOR, it))
            }
        }
        /**
         * The tag row is always appended last, so n items give n + 1 rows with the tag row at
         * position n.
         */
        itemInfoList.add(ItemInfo(ItemViewType.TAG, tagEditorItem, tags,
                pickerViewTagList, pickerViewChildTagList))

        /**
         * Row types and the row count may both have changed, so the whole list is refreshed.
         */
        notifyDataSetChanged()
    }

    /**
     * An id with no matching row is ignored and nothing is redrawn.
     */
    fun updateItemById(itemId: Int) {
        findViewTypePosition(itemId)?.let {
            notifyItemChanged(it)
        }
    }

    /**
     * Linear scan that returns the first row whose editor item has this id; with duplicate ids
     * only the earlier row is found. The tag row also has a simpleEditorItem, so its id can match
     * too.
     */
    private fun findViewTypePosition(id: Int): Int? {
        itemInfoList.forEachIndexed { index, itemInfo ->
            if (itemInfo.simpleEditorItem != null) {
                if (id == itemInfo.simpleEditorItem.id) {
                    return index
                }
            }
        }
        return null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GKViewHolder {
        ItemViewType.getItemViewType(viewType)?.let { type ->
            when (type) {
                ItemViewType.EDITOR -> {
                    val view = LayoutInflaterUtils.inflate(R.layout.item_simple_editer, parent)
                    return SimpleEditorViewHolder(view, pageId)
                }
                ItemViewType.IMAGE -> {
                    val view = LayoutInflaterUtils.inflate(R.layout.item_basic_info_avator, parent)
                    return BasicInfoAvatarViewHolder(view, pageId)
                }
                ItemViewType.CITY -> {
                    val view = LayoutInflaterUtils.inflate(R.layout.item_city_picker, parent)
                    return CityPickerViewHolder(view, pageId)
                }
                ItemViewType.TAG -> {
                    val view = LayoutInflaterUtils.inflate(R.layout.item_edit_basic_info_tags, parent)
                    return BasicInfoTagsViewHolder(view, pageId)
                }
            }
        }
        // Reached only for a view type outside ItemViewType; ordinals from getItemViewType never
        // lead here.
        return GKEmptyViewHolder(parent)
    }

    override fun getItemCount() = itemInfoList.size

    override fun getItemViewType(position: Int): Int {
        return itemInfoList[position].itemViewType.ordinal
    }

    /**
     * Each cast relies on onCreateViewHolder having built the holder for the same type. Each !!
     * relies on updateItemInfoList having set simpleEditorItem on every row and the picker lists
     * on the TAG row, while tags may be null and is passed through as is.
     */
    override fun onBindViewHolder(viewHolder: GKViewHolder, position: Int) {
        val itemInfo = itemInfoList[position]
        when (itemInfo.itemViewType) {
            ItemViewType.EDITOR -> {
                val viewHolderDelegate = viewHolder as SimpleEditorViewHolder
                viewHolderDelegate.updateView(itemInfo.simpleEditorItem!!)
            }
            ItemViewType.IMAGE -> {
                val viewHolderDelegate = viewHolder as BasicInfoAvatarViewHolder
                viewHolderDelegate.updateView(itemInfo.simpleEditorItem!!)
            }
            ItemViewType.CITY -> {
                val viewHolderDelegate = viewHolder as CityPickerViewHolder
                viewHolderDelegate.updateView(itemInfo.simpleEditorItem!!)
            }
            ItemViewType.TAG -> {
                val viewHolderDelegate = viewHolder as BasicInfoTagsViewHolder
                viewHolderDelegate.updateView(itemInfo.simpleEditorItem!!,
                        itemInfo.tags, itemInfo.pickerViewTagList!!,
                        itemInfo.pickerViewChildTagList!!)
            }
        }
    }

}
