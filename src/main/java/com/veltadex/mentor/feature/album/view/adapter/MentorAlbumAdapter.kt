/*
 * Shows an album's mentors as a RecyclerView list. The data helper's list is read again on every
 * count and bind, so it is never cached here. Each row gets its mentor entry, a last-row flag, the
 * fixed "topic_list" string, the album title and company service display turned on.
 */
package com.veltadex.mentor.feature.album.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.album.view.datahelper.MentorAlbumDataHelper
import com.veltadex.mentor.feature.homepage.view.viewholder.BannerMentorViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper

class MentorAlbumAdapter(
        private val dataHelper: MentorAlbumDataHelper,
        private val saHelper: SaAppViewScreenHelper
) : RecyclerView.Adapter<BannerMentorViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BannerMentorViewHolder {
        val view = LayoutInflaterUtils.inflate(R.layout.item_banner_mentor, viewGroup)
        return BannerMentorViewHolder(view, saHelper)
    }

    /**
     * A null list gives zero rows.
     */
    override fun getItemCount() = dataHelper.getDataList()?.size ?: 0

    override fun onBindViewHolder(viewHolder: BannerMentorViewHolder, position: Int) {
        // This is false only for the final position. For example, with 3 items, position 2 gives 3
        // != 3, which is false. A null list counts as not last.
        val isNotLast = dataHelper.getDataList().let { dataList ->
            dataList == null || position + 1 != dataList.size
        }
        viewHolder.updateView(
                dataHelper.getDataList()?.get(position),
                isNotLast,
                "topic_list",
                dataHelper.album?.title,
                isShowCompanyService = true
        )
    }
}
