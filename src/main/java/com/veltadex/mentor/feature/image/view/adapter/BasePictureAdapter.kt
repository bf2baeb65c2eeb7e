/*
 * Turns a list of picture paths into RecyclerView rows, with an optional snapshot row first and an
 * optional select-picture row last. updateItemInfoList rebuilds itemInfoList from pictureList and
 * the subclass hooks, and that list alone answers count, view type and bind data. After
 * pictureList changes, call notifyDataSetChangedManual so rows are rebuilt before the view
 * refreshes.
 */
package com.veltadex.mentor.feature.image.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.GKEmptyViewHolder
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.image.view.viewholder.PictureViewHolder
import com.veltadex.mentor.feature.image.view.viewholder.SnapshotViewHolder
import com.veltadex.mentor.feature.order.view.viewholder.SelectPictureViewHolder

abstract class BasePictureAdapter(
        private val pageId: Int? = null,
        protected var pictureList: List<String>? = null,
        private val selectedPicture: List<String>? = null
): RecyclerView.Adapter<GKViewHolder>() {

    /**
     * Rows in display order; indexes here are adapter positions, offset by one when a snapshot row
     * is present.
     */
    protected var itemInfoList = ArrayList<ItemInfo>()

    /**
     * Runs inside the base constructor, so hook overrides called from here see subclass properties
     * that are not yet assigned.
     */
    init {
        updateItemInfoList()
    }

    protected fun updateItemInfoList() {
        itemInfoList.clear()
        pictureList?.let {
            if (it.isNotEmpty()) {
                val size = it.size
                for (i in 0 until size) {
                    val picturePath = it[i]
                    if (picturePath != null) {
                        // The original list index is kept so binding can refer back to pictureList
                        // after a snapshot row shifts positions.
                        itemInfoList.add(ItemInfo(
                                ItemViewType.PICTURE,
                                picturePath,
                                i))
                    }
                }
            }
        }

        handleItemInfo()
    }

    private fun handleItemInfo() {
        // Only picture rows exist at this point, so with a show limit of 9, eight pictures get the
        // select row and nine do not; the snapshot row is inserted afterwards and never counts.
        if (isAddSelectPictureButton()
                && itemInfoList.size < getShowPictureNumLimit()) {
            itemInfoList.add(ItemInfo(ItemViewType.SELECT_PICTURE))
        }

        if (isAddSnapshotButton()) {
            itemInfoList.add(0, ItemInfo(ItemViewType.SNAPSHOT))
        }
    }

    fun notifyDataSetChangedManual() {
        updateItemInfoList()
        notifyDataSetChanged()
    }

    /**
     * The enum ordinal doubles as the view type and getItemViewType maps it back, so reordering
     * the enum changes these numbers.
     */
    override fun getItemViewType(position: Int): Int {
        return itemInfoList[position].itemViewType.ordinal
    }

    /**
     * Snapshot and select layouts come from hooks that default to 0, so a subclass enabling those
     * rows has to override the matching layout hook; a missing pageId is passed as 0.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GKViewHolder {
        when (ItemViewType.getItemViewType(viewType)) {
            ItemViewType.SNAPSHOT -> {
                val view = LayoutInflaterUtils.inflate(getCustomSnapshotLayoutId(), parent)
                return SnapshotViewHolder(view, pageId ?: 0)
            }
            ItemViewType.PICTURE -> {
                val view = LayoutInflaterUtils.inflate(getCustomPictureLayoutId(), parent)
                return PictureViewHolder(view, pageId ?: 0)
            }
            ItemViewType.SELECT_PICTURE -> {
                val view = LayoutInflaterUtils.inflate(getCustomSelectPictureLayoutId(), parent)
                return SelectPictureViewHolder(view, pageId ?: 0)
            }
            else -> {}
        }
        // View types outside the enum get an empty holder.
        return GKEmptyViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return itemInfoList.size
    }

    /**
     * Safe casts mean a holder of the wrong class is skipped instead of crashing.
     */
    override fun onBindViewHolder(viewHolder: GKViewHolder, position: Int) {
        val itemInfo = itemInfoList[position]
        when (ItemViewType.getItemViewType(viewHolder.itemViewType)) {
            ItemViewType.SNAPSHOT -> {
                (viewHolder as? SnapshotViewHolder)?.let {
                    it.updateView()
                }
            }
            ItemViewType.PICTURE -> {
                (viewHolder as? PictureViewHolder)?.let {
                    // Besides its own path and original index, the holder gets the full list, the
                    // preselected paths and the select limit.
                    it.updateView(
                            itemInfo.picturePath!!,
                            pictureList,
                            selectedPicture,
                            getSelectPictureNumLimit(),
                            itemInfo.pictureIndex!!)
                }
            }
            ItemViewType.SELECT_PICTURE -> {
                (viewHolder as? SelectPictureViewHolder)?.let {
                    it.updateView()
                }
            }
            else -> {}
        }
    }

    /**
     * Subclass hooks; the defaults add no extra rows and set no limits.
     */
    open fun isAddSelectPictureButton(): Boolean {
        return false
    }

    open fun isAddSnapshotButton(): Boolean {
        return false
    }

    open fun getShowPictureNumLimit(): Int {
        return Int.MAX_VALUE
    }

    open fun getSelectPictureNumLimit(): Int {
        return Int.MAX_VALUE
    }

    open fun getCustomSelectPictureLayoutId(): Int {
        return 0
    }

    abstract fun getCustomPictureLayoutId(): Int

    open fun getCustomSnapshotLayoutId(): Int {
        return 0
    }

    /**
     * Picture rows carry a path and index; button rows leave the path null.
     */
    class ItemInfo(val itemViewType: ItemViewType,
                   var picturePath: String? = null,
                   var pictureIndex: Int? = 0)

    enum class ItemViewType {
        SNAPSHOT, PICTURE, SELECT_PICTURE;

        companion object {
            /**
             * Returns null for ordinals outside the enum, such as -1 or 3.
             */
            fun getItemViewType(ordinal: Int): ItemViewType? {
                return if (ordinal in 0..values().size - 1) {
                    values()[ordinal]
                } else {
                    null
                }
            }
        }
    }

}
