/*
 * Shows orders in a RecyclerView list. The inherited list adapter gets its items from the data
 * helper, and every row is inflated from the same order layout. On bind, each order goes to the
 * view holder together with two settings fixed at construction: the mentor flag and the order type
 * filter.
 */
package com.veltadex.mentor.feature.me.view.adapter

import android.view.ViewGroup

import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.view.adapter.SingleDataListAdapter
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.me.view.viewholder.BaseOrderViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentormeetv2.model.Order

/**
 * isMentor and orderTypeFilter are never changed and reach every row unchanged. dataHelper and
 * saAppViewScreenHelper only go to the superclass.
 */
class BaseOrderListAdapter constructor(dataHelper: DataListDataHelper<Order>,
                                       val isMentor: Boolean,
                                       private val orderTypeFilter: String,
                                       saAppViewScreenHelper: SaAppViewScreenHelper)
: SingleDataListAdapter<Order, BaseOrderViewHolder>(dataHelper, saAppViewScreenHelper) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseOrderViewHolder {
        val itemView = LayoutInflaterUtils.inflate(R.layout.item_mentor_and_user_order, parent)
        return BaseOrderViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: BaseOrderViewHolder, position: Int) {
        // The second argument is false only for the final position. For example, with 4 items,
        // rows 0–2 get true and row 3 gets false.
        viewHolder.updateView((getItemInfo(position) as SingleDataItemInfo).data,
                position != itemCount - 1, isMentor, orderTypeFilter)
    }

}
