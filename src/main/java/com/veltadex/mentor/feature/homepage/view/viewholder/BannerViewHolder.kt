/*
 * Binds a home carousel banner: a rounded image, optional main and sub titles, and a tap that
 * opens a web page, album or tutor screen depending on the banner's homeType. updateView comes
 * from DataViewHolder and receives the bind position, which the click listener captures.
 * handleJump passes that position as a 1-based rank to the album and tutor screens.
 */
package com.veltadex.mentor.feature.homepage.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.viewholder.DataViewHolder
import com.veltadex.mentor.feature.album.view.fragment.MentorAlbumFragment
import com.veltadex.mentor.feature.login.view.fragment.BrowserFragment
import com.veltadex.mentor.feature.mentor.view.fragment.MentorInfoFragment
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentorv1.model.Banner
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer

class BannerViewHolder(itemView: View, val saAppViewScreenHelper: SaAppViewScreenHelper)
    : DataViewHolder<Banner>(itemView) {

    private val imageViewBanner: ImageView? = itemView.findViewById(R.id.image_view_banner)
    private val textViewMainTitle: TextView? = itemView.findViewById(R.id.text_view_main_title)
    private val textViewSubTitle: TextView? = itemView.findViewById(R.id.text_view_sub_title)

    /**
     * The corner radius is read once per holder, in pixels, from the radius_4dot8dp dimension.
     */
    private val displayImageOptions: DisplayImageOptions = DisplayImageOptions.Builder()
            .displayer(RoundedBitmapDisplayer(itemView.resources
                    .getDimensionPixelSize(R.dimen.radius_4dot8dp)))
            .showImageOnLoading(R.color.color_f5f5f5)
            .showImageForEmptyUri(R.color.color_f5f5f5)
            .showImageOnFail(R.color.color_f5f5f5)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build()

    override fun updateView(position: Int, banner: Banner?) {
        imageViewBanner?.let {
            ImageLoader.getInstance()
                    .displayImage(banner?.imageUrl, it, displayImageOptions)
        }
        textViewMainTitle?.let {
            // A null or empty title is hidden with GONE, so the layout closes the gap. The
            // subtitle below follows the same rule.
            it.visibility = (if (banner?.homeMaintitle.isNullOrEmpty()) View.GONE else View.VISIBLE)
            it.text = banner?.homeMaintitle
        }
        textViewSubTitle?.let {
            it.visibility = (if (banner?.homeSubtitle.isNullOrEmpty()) View.GONE else View.VISIBLE)
            it.text = banner?.homeSubtitle
        }
        itemView?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                // position is the value given at bind time, not read again when the tap happens.
                handleJump(banner, position)
            }
        })
    }


    /**
     * The checks compare homeType to different strings, so at most one screen opens. A null banner
     * or null homeType matches none of them, and a matching type with an empty URL or id does
     * nothing.
     */
    private fun handleJump(banner: Banner?, position: Int) {
        banner?.let { tempBanner ->
            if (tempBanner.homeType.equals("url") && !tempBanner.homeUrl.isNullOrEmpty()) {
                // The browser gets a null title and the third flag set to true. The URL is passed
                // on unchanged.
                BrowserFragment.newInstance(null, tempBanner.homeUrl, true).show()
            }
            if (tempBanner.homeType.equals("album") && !tempBanner.albumId.isNullOrEmpty()) {
                MentorAlbumFragment.newInstance(tempBanner.albumId, "home_banner",
                        (position + 1).toString()).show()
            }
            if (tempBanner.homeType.equals("tutor") && !tempBanner.tutorId.isNullOrEmpty()) {
                // The second argument is null, and home_banner plus the rank mark where the tap
                // came from: position 2 sends "3".
                MentorInfoFragment.newInstance(tempBanner.tutorId, null, "home_banner",
                        (position + 1).toString()).show()
            }
        }
    }

}
