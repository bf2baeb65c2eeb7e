/*
 * Binds one featured home item into a banner image and sends a tap to an album, tutor, web page or
 * topic screen, depending on the item's homeType string. The image goes through the shared
 * ImageLoader, with the same grey placeholder for the loading, empty and failed states. Each
 * updateView call replaces the click listener, so a recycled row always acts on the item it was
 * last bound to.
 */
package com.veltadex.mentor.feature.homepage.view.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.album.view.fragment.MentorAlbumFragment
import com.veltadex.mentor.feature.common.model.util.addSaFrom2Url
import com.veltadex.mentor.feature.login.view.fragment.BrowserFragment
import com.veltadex.mentor.feature.mentor.view.fragment.MentorInfoFragment
import com.veltadex.mentor.feature.mentor.view.fragment.TopicDetailFragment
import com.veltadex.mentor.mentorboardv1.model.AppHomeFeatured
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

class AlbumBannerViewHolder(itemView: View) : GKViewHolder(itemView) {

    private val imageViewAlbumBanner: ImageView

    private val displayImageOptions: DisplayImageOptions

    init {
        imageViewAlbumBanner = itemView.findViewById(R.id.image_view_album_banner)
        // Images are cached in memory and on disk. considerExifParams lets the loader honour the
        // orientation stored in a photo's metadata.
        displayImageOptions = DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.color_f5f5f5)
                .showImageForEmptyUri(R.color.color_f5f5f5)
                .showImageOnFail(R.color.color_f5f5f5)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build()
    }

    fun updateView(albumBanner: AppHomeFeatured) {
        val imageUrl = albumBanner.imageUrl
        // An empty or null URL skips the load and shows the empty-address placeholder instead.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, imageViewAlbumBanner, displayImageOptions)
        } else {
            // Passing null explicitly still starts a display request, so the previous row's image
            // is replaced by the placeholder.
            ImageLoader.getInstance().displayImage(null as String?, imageViewAlbumBanner, displayImageOptions)
        }
        itemView.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                // A null type, or any string other than the four below, makes the tap do nothing.
                // A matching type whose id or URL is null also does nothing.
                when (albumBanner.homeType) {
                    "album" -> {
                        albumBanner.albumId?.let {
                            // adapterPosition is read at click time, and the screen gets it
                            // 1-based: the first row sends "1".
                            MentorAlbumFragment.newInstance(it, "home_youxuan", (adapterPosition + 1).toString()).show()
                        }
                    }
                    "tutor" -> {
                        albumBanner.tutorId?.let {
                            MentorInfoFragment.newInstance(mentorId = it, saFrom = "home_youxuan").show()
                        }
                    }
                    "url" -> {
                        albumBanner.homeUrl?.let {
                            // Before the browser opens, the link passes through addSaFrom2Url with
                            // the same home_youxuan source used by the other branches.
                            BrowserFragment.newInstance("", addSaFrom2Url(it, "home_youxuan", null), false,
                                    false, "home_youxuan", null).show()
                        }
                    }
                    "topic" -> {
                        albumBanner.topicId?.let {
                            TopicDetailFragment.newInstance(it.toInt(), "home_youxuan").show()
                        }
                    }
                }
            }
        })
    }
}
