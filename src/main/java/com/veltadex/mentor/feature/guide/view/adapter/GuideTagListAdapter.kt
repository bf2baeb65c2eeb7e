/*
 * Shows guide tags as a list of checkable names. Item data and impression tracking come from
 * SingleDataListAdapter, and each row's checked state is read from the data helper's
 * tagSparseArray, keyed by adapter position. The view holder receives the tag, its checked flag
 * and its position together, so the array must be kept in step with the list order.
 */
package com.veltadex.mentor.feature.guide.view.adapter

import android.view.ViewGroup

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.adapter.SingleDataListAdapter
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.guide.model.datahelper.GuideTagListDataHelper
import com.veltadex.mentor.feature.guide.view.viewholder.GuideTagItemViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentorboardv1.model.GuideTag

class GuideTagListAdapter(val dataHelper: GuideTagListDataHelper,
                         saAppViewScreenHelper: SaAppViewScreenHelper) : SingleDataListAdapter<GuideTag, GuideTagItemViewHolder>(dataHelper, saAppViewScreenHelper) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideTagItemViewHolder {
        val view = LayoutInflaterUtils.inflate(R.layout.item_guide_tag_name, parent)
        return GuideTagItemViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: GuideTagItemViewHolder, position: Int) {
        getItemInfo(position).run {
            // Casts the item info, then its data to GuideTag; any other item type would throw
            // ClassCastException.
            viewHolder.updateView((this as SingleDataListAdapter.SingleDataItemInfo<*>).data as GuideTag,
                    isChecked(position), position)
        }
    }

    /**
     * Returns false when the helper has no tagSparseArray or the lookup at this position gives
     * null. For example, with no array set, every row binds as unchecked.
     */
    private fun isChecked(position: Int): Boolean = dataHelper.tagSparseArray?.let {
        it[position]
    } ?: false
}
