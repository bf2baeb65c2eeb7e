/*
 * Shows a list of image URLs followed by one "add" cell while fewer than maxCount images exist.
 * The constructor turns imageList into cached ItemInfo rows, and RecyclerView reads counts, view
 * types and bound data only from those rows. The image list is read only when the rows are
 * rebuilt, so after changing it the caller must call updateItemInfoListManually to refresh both
 * the rows and the view.
 */
package com.veltadex.mentor.feature.me.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.GKEmptyViewHolder
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.me.view.viewholder.AddIconViewHolder
import com.veltadex.mentor.feature.me.view.viewholder.ImageViewHolder

class ImageAdapter(
    private val imageList: ArrayList<String>,
    private val maxCount: Int,
    private val pageId: Int
) : RecyclerView.Adapter<GKViewHolder>() {

    /**
     * One entry per visible row in display order: every image first, then the optional add cell.
     */
    private val itemInfoList = arrayListOf<ItemInfo>()

    init {
        updateItemInfoList()
    }

    /**
     * Rebuilds the rows from scratch. For example, with maxCount 9, three URLs give 4 rows (images
     * at 0–2 and the add cell at 3), and nine URLs give 9 rows with no add cell.
     */
    private fun updateItemInfoList() {
        itemInfoList.clear()
        if (imageList.isNotEmpty()) {
            imageList.forEachIndexed { index, imageUrl ->
                itemInfoList.add(
                    ItemInfo(
                        itemViewType = ItemViewType.IMAGE,
                        imageUrl = imageUrl,
                        imageIndex = index
                    )
                )
            }
        }

        // Show the "add" item only while more images can be added
        if (imageList.size < maxCount) {
            itemInfoList.add(ItemInfo(itemViewType = ItemViewType.ADD))
        }
    }

    /**
     * Call this after any change to imageList, because getItemCount and getItemViewType read only
     * the cached rows.
     */
    fun updateItemInfoListManually() {
        updateItemInfoList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GKViewHolder {
        // A view type outside the enum's ordinals maps to null and falls through to the empty
        // holder below.
        when (ItemViewType.getItemViewType(viewType)) {
            ItemViewType.IMAGE -> {
                val itemView = LayoutInflaterUtils.inflate(
                    R.layout.item_image,
                    parent
                )
                // The image holder gets the same list object the adapter reads from.
                return ImageViewHolder(itemView, pageId, imageList)
            }
            ItemViewType.ADD -> {
                val itemView = LayoutInflaterUtils.inflate(
                    R.layout.item_add_iamge,
                    parent
                )
                return AddIconViewHolder(itemView, pageId)
            }
            else -> {
            }
        }
        return GKEmptyViewHolder(parent)
    }

    override fun onBindViewHolder(
        viewHolder: GKViewHolder,
        position: Int
    ) {
        // Only image rows are bound here; the add holder takes no per-position data.
        val itemViewType = ItemViewType.getItemViewType(viewHolder.itemViewType)
        val itemInfo = itemInfoList[position]
        when (itemViewType) {
            ItemViewType.IMAGE -> {
                (viewHolder as? ImageViewHolder)?.updateView(itemInfo.imageUrl, itemInfo.imageIndex)
            }
            else -> {
            }
        }
    }

    override fun getItemCount(): Int {
        return itemInfoList.size
    }

    /**
     * The enum ordinal serves as the RecyclerView view type, so ADD is 0 and IMAGE is 1.
     * Reordering the enum changes these numbers.
     */
    override fun getItemViewType(position: Int): Int {
        return itemInfoList[position].itemViewType.ordinal
    }

    private enum class ItemViewType {
        ADD,
        IMAGE;

        companion object {
            /**
             * Reverses ordinal, returning null for any value outside 0..1 instead of throwing.
             */
            fun getItemViewType(ordinal: Int): ItemViewType? {
                val values = values()
                return if (ordinal in values.indices) {
                    values[ordinal]
                } else {
                    null
                }
            }
        }
    }

    private data class ItemInfo(
        val itemViewType: ItemViewType,
        val imageUrl: String? = null,
        val imageIndex: Int = 0
    )
}
