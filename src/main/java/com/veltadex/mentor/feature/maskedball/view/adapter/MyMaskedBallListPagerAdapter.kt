/*
 * Pages through masked ball items taken from the DataHelper. The list is copied, with nulls
 * dropped, at construction and on notifyDataSetChangedManual. With more than one item each page
 * takes 0.946667 of the pager width, and a single item takes the full width. The item id includes
 * that width, so when the count crosses one every id changes and getItemPosition recreates the
 * pages at the new width.
 */
package com.veltadex.mentor.feature.maskedball.view.adapter

import android.view.ViewGroup
import com.veltadex.mentor.R
import com.veltadex.mentor.api.model.MaskedBallItem
import com.veltadex.mentor.common.GKLog as AppLogger
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.core.maskedball.model.data.DataHelper
import com.veltadex.mentor.feature.maskedball.view.viewholder.MaskedBallViewHolder

class MyMaskedBallListPagerAdapter(private val dataHelper: DataHelper?, private val pageId: Int) : GKPagerAdapter<MaskedBallViewHolder>(TAG) {

    companion object {

        private const val TAG = "MyMaskedBallListPagerAdapter"

    }

    private fun calcPageWith(): Float {
        return if (count > 1) 0.946667F else 1.0F
    }

    /**
     * Declared before the init block so this empty initializer runs first and does not overwrite
     * the list that init fills.
     */
    private var itemInfoList: List<MaskedBallItem> = emptyList()

    init {
        updateItemInfoList()
    }

    private fun updateItemInfoList() {
        // A null helper or a null list leaves the adapter empty.
        val itemInfoList = mutableListOf<MaskedBallItem>()
        dataHelper?.getDataList()?.forEach {
            if (it != null) {
                itemInfoList.add(it)
            }
        }
        this.itemInfoList = itemInfoList
    }

    override fun getItemId(position: Int): Any {
        // For example, "applicationId = 7, pageWidth = 1.0" with one item becomes "… pageWidth =
        // 0.946667" once there are two.
        return "applicationId = ${itemInfoList[position].applicationId}, pageWidth = ${calcPageWith()}"
    }

    override fun getCount(): Int {
        return itemInfoList.size
    }

    override fun getPageWidth(position: Int): Float {
        AppLogger.d(TAG, "getPageWidth: position = $position")
        return calcPageWith()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaskedBallViewHolder {
        val view = LayoutInflaterUtils.inflate(R.layout.item_masked_ball_new, parent)
        return MaskedBallViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: MaskedBallViewHolder, position: Int) {
        viewHolder.bind(itemInfoList[position], false, false, pageId)
    }

    /**
     * Refreshes the copied list before notifying. A plain notifyDataSetChanged would rebind the
     * stale list.
     */
    fun notifyDataSetChangedManual() {
        AppLogger.d(TAG, "notifyDataSetChangedManual")
        updateItemInfoList()
        notifyDataSetChanged()
    }

}
