/*
 * Turns the option lists of a SortFilterDataHelper into a flat list of RecyclerView rows and shows
 * them. Each non-empty group (price, then appointment, then city) adds a title row followed by one
 * tag row per option, and the city group also ends with a self-edit row. The row list is rebuilt
 * in init and in notifyDataSetChangedManual, so changes to the helper appear only after that call.
 * getItemViewType hands out each row's enum ordinal, onCreateViewHolder maps that number back to a
 * holder class, and onBindViewHolder passes the row's title or index, name and checked state to
 * it.
 */
package com.veltadex.mentor.feature.search.view.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.GKEmptyViewHolder
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.search.model.helper.SortFilterDataHelper
import com.veltadex.mentor.feature.search.view.viewholder.SortFilterTagItemAppointmentViewHolder
import com.veltadex.mentor.feature.search.view.viewholder.SortFilterTagItemCityViewHolder
import com.veltadex.mentor.feature.search.view.viewholder.SortFilterTagItemPriceViewHolder
import com.veltadex.mentor.feature.search.view.viewholder.SortFilterTagSelfEditViewHolder
import com.veltadex.mentor.feature.search.view.viewholder.SortFilterTagTitleViewHolder

/**
 * A null helper is allowed and yields an adapter with zero rows.
 */
class SortFilterAdapter(private val dataHelper: SortFilterDataHelper?) :
        RecyclerView.Adapter<GKViewHolder>() {

    /**
     * Rows in display order; the whole list is replaced on rebuild rather than edited in place, so
     * counting and binding read one snapshot.
     */
    private var itemInfoList: List<ItemInfo> = listOf()

    init {
        // Built here so getItemCount is already correct before the first layout pass.
        updateItemInfoList()
    }

    /**
     * The order of the three add calls sets the section order on screen; the new list is assigned
     * only after it is complete.
     */
    private fun updateItemInfoList() {
        val newItemInfoList = mutableListOf<ItemInfo>()
        if (dataHelper != null) {
            // 价格
            addPriceList(newItemInfoList)

            // 约聊方式
            addAppointmentList(newItemInfoList)

            // 城市
            addCityList(newItemInfoList)
        }
        itemInfoList = newItemInfoList
    }

    private fun addPriceList(newItemInfoList: MutableList<ItemInfo>) {
        val priceList = dataHelper?.priceList
        // A null or empty list adds nothing, not even its title row.
        if (!priceList.isNullOrEmpty()) {
            // 价格标题
            val titleItemInfo = ItemInfo(ItemViewType.TITLE, "价格区间")
            newItemInfoList.add(titleItemInfo)

            // position is the index inside priceList, not the adapter position: with three prices
            // the rows are title at 0 and prices at 1 to 3 carrying positions 0 to 2.
            priceList.forEachIndexed { index, price ->
                // 价格项
                val priceItemInfo = ItemInfo(ItemViewType.PRICE, position = index, tagName = price, isChecked = dataHelper?.price == price)
                newItemInfoList.add(priceItemInfo)
            }
        }
    }

    private fun addAppointmentList(newItemInfoList: MutableList<ItemInfo>) {
        val appointmentList = dataHelper?.appointmentList
        if (!appointmentList.isNullOrEmpty()) {
            // 约聊方式标题
            val titleItemInfo = ItemInfo(ItemViewType.TITLE, "约聊方式")
            newItemInfoList.add(titleItemInfo)

            appointmentList.forEachIndexed { index, type ->
                // 约聊方式项
                val appointmentItemInfo = ItemInfo(ItemViewType.APPOINTMENT, position = index, tagName = type, isChecked = dataHelper?.appointmentType == type)
                newItemInfoList.add(appointmentItemInfo)
            }
        }
    }

    private fun addCityList(newItemInfoList: MutableList<ItemInfo>) {
        val cityList = dataHelper?.cityList
        if (!cityList.isNullOrEmpty()) {
            // 城市标题
            val titleItemInfo = ItemInfo(ItemViewType.TITLE, "城市")
            newItemInfoList.add(titleItemInfo)

            cityList.forEachIndexed { index, city ->
                // 城市项
                val cityItemInfo = ItemInfo(ItemViewType.CITY, position = index, tagName = city, isChecked = dataHelper?.city == city)
                newItemInfoList.add(cityItemInfo)
            }

            // 自定义项
            val selfEditItemInfo = ItemInfo(ItemViewType.SELF_EDIT)
            newItemInfoList.add(selfEditItemInfo)
        }
    }

    /**
     * The rebuild must come first, otherwise notifyDataSetChanged would report the old row count.
     */
    fun notifyDataSetChangedManual() {
        updateItemInfoList()
        notifyDataSetChanged()
    }

    // enum
    enum class ItemViewType {
        TITLE,
        PRICE,
        APPOINTMENT,
        CITY,
        SELF_EDIT;

        companion object {
            /**
             * Maps a view-type number back to its entry; anything outside 0 to 4, such as -1 or 5,
             * gives null.
             */
            fun getItemViewType(ordinal: Int): ItemViewType? {
                val values = ItemViewType.values()
                val length = values.size
                return when {
                    ordinal < 0 || length <= ordinal -> {
                        null
                    }
                    else -> {
                        values[ordinal]
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return itemInfoList.size
    }

    /**
     * The ordinal is the view type, and onCreateViewHolder decodes it with the same ordinal, so
     * the two sides stay in step even if the enum is reordered.
     */
    override fun getItemViewType(position: Int): Int {
        return this.getItemInfo(position).getViewType()
    }

    private fun getItemInfo(position: Int): ItemInfo {
        return itemInfoList[position]
    }

    // onCreateViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GKViewHolder {
        val itemViewType = ItemViewType.getItemViewType(viewType)
        when (itemViewType) {
            ItemViewType.TITLE -> {
                val view = LayoutInflaterUtils.inflate(
                        R.layout.item_sort_filter_tag_title, parent)
                return SortFilterTagTitleViewHolder(view)
            }
            ItemViewType.PRICE -> {
                val view = LayoutInflaterUtils.inflate(
                        R.layout.item_sort_filter_tag, parent)
                return SortFilterTagItemPriceViewHolder(view)
            }
            ItemViewType.APPOINTMENT -> {
                val view = LayoutInflaterUtils.inflate(
                        R.layout.item_sort_filter_tag, parent)
                return SortFilterTagItemAppointmentViewHolder(view)
            }
            ItemViewType.CITY -> {
                val view = LayoutInflaterUtils.inflate(
                        R.layout.item_sort_filter_tag, parent)
                return SortFilterTagItemCityViewHolder(view)
            }
            ItemViewType.SELF_EDIT -> {
                val view = LayoutInflaterUtils.inflate(
                        R.layout.item_sort_filter_tag_self_edit, parent)
                return SortFilterTagSelfEditViewHolder(view)
            }
            else -> {}
        }
        // Reached only when the view type has no enum entry; an empty holder is returned instead
        // of throwing.
        return GKEmptyViewHolder(parent)
    }

    // onBindViewHolder
    override fun onBindViewHolder(viewHolder: GKViewHolder, position: Int) {
        // Uses the holder's own view type, which matches the row because the holder was created
        // for that type.
        val itemViewType = ItemViewType.getItemViewType(viewHolder.itemViewType)
        val itemInfo = this.getItemInfo(position)
        when (itemViewType) {
            ItemViewType.TITLE -> {
                val holder = viewHolder as? SortFilterTagTitleViewHolder
                holder?.updateView(itemInfo.tagTitle)
            }
            ItemViewType.PRICE -> {
                val holder = viewHolder as? SortFilterTagItemPriceViewHolder
                // A null checked state is treated as unchecked.
                holder?.updateView(itemInfo.position, itemInfo.tagName, itemInfo.isChecked?:false)
            }
            ItemViewType.APPOINTMENT -> {
                val holder = viewHolder as? SortFilterTagItemAppointmentViewHolder
                holder?.updateView(itemInfo.position, itemInfo.tagName, itemInfo.isChecked?:false)
            }
            ItemViewType.CITY -> {
                val holder = viewHolder as? SortFilterTagItemCityViewHolder
                holder?.updateView(itemInfo.position, itemInfo.tagName, itemInfo.isChecked?:false)
            }
            // The self-edit row has no per-row data to bind.
            ItemViewType.SELF_EDIT -> {
                // pass
            }
            else -> {}
        }
    }

    /**
     * Title rows fill only tagTitle; tag rows fill position, tagName and isChecked; the self-edit
     * row fills none, and isChecked defaults to false.
     */
    private class ItemInfo(val itemViewType: ItemViewType, val tagTitle: String? = null, val position:Int? = null, val tagName: String? = null, val isChecked:Boolean? = false) {
        fun getViewType(): Int {
            return itemViewType.ordinal
        }
    }
}
