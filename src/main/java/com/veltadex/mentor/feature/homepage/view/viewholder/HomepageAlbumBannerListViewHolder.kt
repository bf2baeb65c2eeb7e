package com.veltadex.mentor.feature.homepage.view.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.homepage.view.adapter.HomepageAlbumBannerListAdapter
import com.veltadex.mentor.mentorboardv1.model.AppHomeFeatured

/**
 * The featured row of the home page: its title from the online config and a horizontal list of
 * album banners.
 */
class HomepageAlbumBannerListViewHolder(itemView: View) : GKViewHolder(itemView) {

    private val textViewTitle: TextView? = itemView.findViewById(R.id.text_view_title)

    private val albumBannerListAdapter = HomepageAlbumBannerListAdapter()

    init {
        itemView.findViewById<RecyclerView>(R.id.recycler_view)?.apply {
            layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = albumBannerListAdapter
        }
    }

    /**
     * A null or empty title hides the title line.
     */
    fun updateView(appHomeFeaturedTitle: String?, albumBannerList: List<AppHomeFeatured>?) {
        textViewTitle?.apply {
            text = appHomeFeaturedTitle
            visibility = if (appHomeFeaturedTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        albumBannerListAdapter.updateAlbumBannerList(albumBannerList)
    }
}
