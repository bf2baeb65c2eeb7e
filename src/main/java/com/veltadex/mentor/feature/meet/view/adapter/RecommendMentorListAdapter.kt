/*
 * Binds recommended mentors from a DataListDataHelper into banner-style rows, reusing
 * SingleDataListAdapter for data access and the analytics screen helper. Each row gets the mentor,
 * a flag that is false only for the last row, a fixed source tag and the relative reason passed at
 * construction.
 */
package com.veltadex.mentor.feature.meet.view.adapter

import android.view.ViewGroup

import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.view.adapter.SingleDataListAdapter
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.homepage.view.viewholder.BannerMentorViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentorv1.model.MentorLite

class RecommendMentorListAdapter (

        dataHelper: DataListDataHelper<MentorLite>,
        saAppViewScreenHelper: SaAppViewScreenHelper,
        private val saRecommendMentorRelativeReason: String?

) : SingleDataListAdapter<MentorLite, BannerMentorViewHolder>(
        dataHelper,
        saAppViewScreenHelper
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerMentorViewHolder = BannerMentorViewHolder(
            LayoutInflaterUtils.inflate(R.layout.item_banner_mentor, parent),
            saAppViewScreenHelper
    )

    override fun onBindViewHolder(viewHolder: BannerMentorViewHolder, position: Int) {

        val itemInfo = getItemInfo(position)
        viewHolder.updateView(
                (itemInfo as SingleDataItemInfo).data,
                position < itemCount - 1,
                "ask_detail_relative",
                saRecommendMentorRelativeReason
        )

    }

}
