/*
 * Gives PagerAdapter a RecyclerView-style API in which each page object is a view holder whose
 * itemView is added to the container. instantiateItem stores the item's id and position as tags on
 * that view. When the data changes, getItemPosition uses these tags to find where the item now
 * sits, rebinds it, and reports it as unchanged, moved or gone. Subclasses supply the ids and
 * create and bind the holders.
 */
package com.veltadex.mentor.feature.maskedball.view.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKLog as AppLogger

abstract class GKPagerAdapter<VH : RecyclerView.ViewHolder>(private val logTag: String) : PagerAdapter() {

    companion object {

        private const val KEY_ITEM_ID: Int = R.id.pager_adapter_item_id

        private const val KEY_ITEM_POSITION: Int = R.id.pager_adapter_item_position

    }

    /**
     * Uses a default log tag.
     */
    constructor() : this("GKPagerAdapter")

    final override fun destroyItem(container: ViewGroup, position: Int, pageObject: Any) {
        AppLogger.d(logTag, "destroyItem: position = $position")
        val pageHolder = pageObject as? RecyclerView.ViewHolder
        if (pageHolder != null) {
            // Only detaches the view. Holders are not recycled, so every new page creates a fresh
            // holder.
            container.removeView(pageHolder.itemView)
        }
    }

    /**
     * Scans every position for the first id equal, by equals, to the tagged id, so with duplicate
     * ids the earliest match wins. For example, an item tagged at position 2 and now found at 3
     * gets its tag set to 3 and returns 3. If it is found at 2 it returns POSITION_UNCHANGED.
     * Either way it is rebound. If it is not found, POSITION_NONE makes the pager destroy the
     * page.
     */
    final override fun getItemPosition(pageObject: Any): Int {
        AppLogger.d(logTag, "getItemPosition")
        val viewHolder = pageObject as? VH
        var newItemPosition = POSITION_NONE
        if (viewHolder != null) {
            val view = viewHolder.itemView
            val itemId = view.getTag(KEY_ITEM_ID)
            val oldItemPosition = view.getTag(KEY_ITEM_POSITION) as? Int
            AppLogger.d(logTag, "getItemPosition: oldItemPosition = $oldItemPosition")
            loop@ for (position in 0 until count) {
                if (getItemId(position) == itemId) {
                    onBindViewHolder(viewHolder, position)
                    newItemPosition = if (oldItemPosition != null && position == oldItemPosition) {
                        POSITION_UNCHANGED
                    } else {
                        view.setTag(KEY_ITEM_POSITION, position)
                        position
                    }
                    break@loop
                }
            }
        }
        AppLogger.d(logTag, "getItemPosition: newItemPosition = $newItemPosition")
        return newItemPosition
    }

    final override fun instantiateItem(container: ViewGroup, position: Int): Any {
        AppLogger.d(logTag, "instantiateItem: position = $position")
        val viewHolder = onCreateViewHolder(container, getItemViewType(position))
        val view = viewHolder.itemView
        // The tags must be set before the view is added, since getItemPosition relies on them for
        // later updates.
        view.setTag(KEY_ITEM_ID, getItemId(position))
        view.setTag(KEY_ITEM_POSITION, position)
        AppLogger.d(logTag, "instantiateItem: itemId = ${view.getTag(KEY_ITEM_ID)}")
        container.addView(view)
        onBindViewHolder(viewHolder, position)
        return viewHolder
    }

    final override fun isViewFromObject(view: View, pageObject: Any): Boolean {
        // Matches a page view to the holder whose itemView it is.
        return view == (pageObject as? RecyclerView.ViewHolder)?.itemView
    }

    fun getItemViewType(position: Int): Int {
        // This method is not open, so every page uses view type 0.
        return 0
    }

    /**
     * Must be stable for the same item across data changes and comparable with equals. Otherwise
     * getItemPosition will recreate pages.
     */
    abstract fun getItemId(position: Int): Any

    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun onBindViewHolder(holder: VH, position: Int)

}
