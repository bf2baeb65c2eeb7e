/*
 * A RecyclerView adapter that shows UserFundHistory entries from a DataListDataHelper, with
 * SingleDataListAdapter supplying item lookup and the analytics helper. It inflates the same
 * item_new_fund_history layout that the FundHistory adapter uses.
 */
package com.veltadex.mentor.feature.balance.view.adapter

import android.view.ViewGroup
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.view.adapter.SingleDataListAdapter
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.balance.view.viewholder.OldFundHistoryViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentorold.model.UserFundHistory

class OldFundHistoryListAdapter(
    dataHelper: DataListDataHelper<UserFundHistory>,
    saAppViewScreenHelper: SaAppViewScreenHelper
) : SingleDataListAdapter<UserFundHistory, OldFundHistoryViewHolder>(
    dataHelper, saAppViewScreenHelper
) {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OldFundHistoryViewHolder {
    return OldFundHistoryViewHolder(LayoutInflaterUtils.inflate(R.layout.item_new_fund_history, parent))
  }

  override fun onBindViewHolder(viewHolder: OldFundHistoryViewHolder, position: Int) {
    // The item info at this position must be a SingleDataItemInfo, or the cast throws. Its data
    // goes straight to the holder's updateView.
    viewHolder.updateView(((getItemInfo(position) as SingleDataItemInfo).data))
  }

}
