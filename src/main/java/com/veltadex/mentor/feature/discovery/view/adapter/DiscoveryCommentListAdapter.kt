/*
 * Adapter for the discovery comment list. It inflates item_discovery_comment rows into
 * DiscoveryCommentViewHolder, hands the shared analytics helper to each holder, and binds each
 * CommentDiscovery item taken from the data helper.
 */
package com.veltadex.mentor.feature.discovery.view.adapter

import android.view.ViewGroup
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.view.adapter.SingleDataListAdapter
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.discovery.view.viewholder.DiscoveryCommentViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentormeetv1.model.CommentDiscovery

class DiscoveryCommentListAdapter(dataHelper: DataListDataHelper<CommentDiscovery>, saAppViewScreenHelper: SaAppViewScreenHelper) : SingleDataListAdapter<CommentDiscovery, DiscoveryCommentViewHolder>(dataHelper, saAppViewScreenHelper) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscoveryCommentViewHolder {
        return DiscoveryCommentViewHolder(LayoutInflaterUtils.inflate(R.layout.item_discovery_comment, parent), saAppViewScreenHelper)
    }

    override fun onBindViewHolder(viewHolder: DiscoveryCommentViewHolder, position: Int) {
        // The cast assumes that the item at every position is a SingleDataItemInfo holding a
        // CommentDiscovery; any other item type throws here.
        val data = (getItemInfo(position) as SingleDataItemInfo<CommentDiscovery>).data
        // Passes true for every row except the last. With an itemCount of 5, positions 0 to 3 get
        // true and position 4 gets false.
        viewHolder.updateView(data, position != itemCount - 1)
    }

}
