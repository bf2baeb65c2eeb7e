/*
 * Hosts a nested RecyclerView that shows a grid of homepage tags inside one outer list row. The
 * constructor builds one HomepageTagGridAdapter with the analytics helper and attaches it once.
 * After that, updateView only hands the adapter a new tag list, so rebinding the row reuses the
 * same adapter.
 */
package com.veltadex.mentor.feature.homepage.view.viewholder

import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.homepage.view.adapter.HomepageTagGridAdapter
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentorboardv1.model.HomepageTag

class HomepageTagListViewHolder(itemView: View, val saAppViewScreenHelper: SaAppViewScreenHelper) : GKViewHolder(itemView) {

    private val recyclerViewTagList: RecyclerView = itemView.findViewById(R.id.recycler_view_tag_list)

    private val homepageTagGridAdapter: HomepageTagGridAdapter

    init {
        // Fixed size is off, so the grid's height can follow the number of tags it is given.
        recyclerViewTagList.setHasFixedSize(false)
        recyclerViewTagList.itemAnimator = DefaultItemAnimator()

        homepageTagGridAdapter = HomepageTagGridAdapter(saAppViewScreenHelper)
        recyclerViewTagList.adapter = homepageTagGridAdapter
    }

    fun updateView(homepageTagList: List<HomepageTag>?) {
        homepageTagGridAdapter.setTagList(homepageTagList)
    }

}
