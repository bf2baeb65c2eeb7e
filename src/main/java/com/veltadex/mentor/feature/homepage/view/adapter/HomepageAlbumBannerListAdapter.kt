/*
 * Keeps its own copy of the album banner items and shows each one in an AlbumBannerViewHolder.
 * updateAlbumBannerList replaces the whole copy and redraws every row.
 */
package com.veltadex.mentor.feature.homepage.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.homepage.view.viewholder.AlbumBannerViewHolder
import com.veltadex.mentor.mentorboardv1.model.AppHomeFeatured

class HomepageAlbumBannerListAdapter: RecyclerView.Adapter<AlbumBannerViewHolder>() {

    private val albumBannerList = mutableListOf<AppHomeFeatured>()

    /**
     * A null list empties the adapter, and null entries are dropped, so [a, null, b] shows two
     * rows.
     */
    fun updateAlbumBannerList(newList: List<AppHomeFeatured?>?) {
        albumBannerList.clear()
        newList?.forEach {
            it?.let { albumBannerList.add(it) }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = albumBannerList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumBannerViewHolder {
        // Passes false, so the view is not attached to the parent here; the RecyclerView attaches
        // it itself.
        val view = LayoutInflaterUtils.inflate(R.layout.item_album_banner, parent, false)
        return AlbumBannerViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: AlbumBannerViewHolder, position: Int) {
        viewHolder.updateView(albumBannerList[position])
    }

}
