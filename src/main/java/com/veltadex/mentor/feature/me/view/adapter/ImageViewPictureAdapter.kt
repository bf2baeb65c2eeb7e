/*
 * Lists picture URIs and, when editing is allowed, adds a trailing placeholder cell.
 * updateItemInfoList computes the rows into itemInfoList at construction and on
 * notifyDataSetChangedManual, and every RecyclerView callback reads that list. setImageList only
 * swaps the source list, so callers must follow it with notifyDataSetChangedManual before the
 * change shows. The canOperate flag decides whether a placeholder row can appear, and it is also
 * handed to each image holder.
 */
package com.veltadex.mentor.feature.me.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.util.ListUtils
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.GKEmptyViewHolder
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.me.view.viewholder.ImageViewPicturePlaceHolderViewHolder
import com.veltadex.mentor.feature.me.view.viewholder.ImageViewPictureViewHolder

class ImageViewPictureAdapter(
    private val canOperate: Boolean,
    private var imageUris: List<String>?,
    val pageId: Int
) :
    RecyclerView.Adapter<GKViewHolder>() {
    /**
     * updateItemInfoList replaces this list as a whole and never changes it in place.
     */
    private var itemInfoList: List<ItemInfo> = emptyList()

    init {
        updateItemInfoList()
    }

    /**
     * Neither rebuilds rows nor notifies, so the old rows stay on screen until
     * notifyDataSetChangedManual runs.
     */
    fun setImageList(imageUris: List<String>?) {
        this.imageUris = imageUris
    }

    /**
     * With canOperate true, 5 URIs give 5 image rows plus a placeholder (6 rows), 20 or more give
     * only image rows, and a null or empty list gives just the placeholder. With canOperate false,
     * a null or empty list gives zero rows.
     */
    private fun updateItemInfoList() {
        val itemInfoArrayList = ArrayList<ItemInfo>()
        if (canOperate) {
            if (!ListUtils.isEmpty(imageUris)) {
                addItemImage(itemInfoArrayList)
                // At most 20 images; offer a placeholder while below the limit
                if (imageUris!!.size < 20) {
                    itemInfoArrayList.add(ItemInfo(ItemViewType.PLACE_HOLDER))
                }
            } else {
                itemInfoArrayList.add(ItemInfo(ItemViewType.PLACE_HOLDER))
            }
        } else {
            if (!ListUtils.isEmpty(imageUris)) {
                addItemImage(itemInfoArrayList)
            }
        }
        itemInfoList = itemInfoArrayList
    }

    /**
     * imageUris is dereferenced with !!, so callers must already have confirmed it is non-empty.
     */
    private fun addItemImage(itemInfoArrayList: ArrayList<ItemInfo>) {
        for (imageUri in imageUris!!) {
            if (imageUri == null) continue
            itemInfoArrayList.add(ItemInfo(ItemViewType.IMAGE, imageUri))
        }
    }

    fun notifyDataSetChangedManual() {
        updateItemInfoList()
        this.notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return itemInfoList[position].viewType
    }

    /**
     * View type ints are enum ordinals (IMAGE 0, PLACE_HOLDER 1), and unknown values fall back to
     * an empty holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): GKViewHolder {
        return when (ItemViewType.getItemViewType(i)) {
            ItemViewType.IMAGE -> ImageViewPictureViewHolder(
                LayoutInflaterUtils
                    .inflate(R.layout.item_image_view_picture_layout, parent, false),
                canOperate,
                pageId
            )
            ItemViewType.PLACE_HOLDER -> ImageViewPicturePlaceHolderViewHolder(
                LayoutInflaterUtils
                    .inflate(
                        R.layout.item_image_view_picture_holder_layout, parent, false
                    ), pageId
            )
            else -> GKEmptyViewHolder(parent)
        }
    }

    override fun onBindViewHolder(viewHolder: GKViewHolder, i: Int) {
        when (ItemViewType.getItemViewType(viewHolder.itemViewType)) {
            // The adapter position is passed as the image index. Image rows always come before the
            // placeholder, so for image rows the two values match.
            ItemViewType.IMAGE -> (viewHolder as ImageViewPictureViewHolder).updateView(
                itemInfoList[i].imageUri,
                i
            )
            // The cast depends on onCreateViewHolder having created this holder class for this
            // view type.
            ItemViewType.PLACE_HOLDER -> (viewHolder as ImageViewPicturePlaceHolderViewHolder).updateView()
            else -> {}
        }
    }

    override fun getItemCount(): Int {
        return itemInfoList.size
    }

    enum class ItemViewType {
        IMAGE,
        PLACE_HOLDER;

        companion object {
            fun getItemViewType(ordinal: Int): ItemViewType? {
                val values = values()
                // Returns null for negative or too-large ordinals rather than indexing out of
                // range.
                return if (ordinal < 0 || values.size <= ordinal) {
                    null
                } else {
                    values[ordinal]
                }
            }
        }
    }

    /**
     * viewType is derived from the enum on every read, so reassigning itemViewType changes the
     * type the row reports.
     */
    class ItemInfo(var itemViewType: ItemViewType, var imageUri: String? = null) {
        val viewType: Int
            get() = itemViewType.ordinal
    }
}
