/*
 * Shows a company-service banner image in search results. The image URL is
 * companyService.serviceImage, drawn by the shared ImageLoader with options built once per holder.
 * Each updateView call replaces the row's click listener, so a recycled holder never keeps the
 * previous item's handler.
 */
package com.veltadex.mentor.feature.search.view.viewholder

import android.view.View
import android.widget.ImageView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.business.BusinessApiHelper
import com.veltadex.mentor.feature.login.view.fragment.BrowserFragment
import com.veltadex.mentor.mentorboardv1.model.CompanyService
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer

class SearchCompanyServiceViewHolder(itemView: View)
    : GKViewHolder(itemView) {

    private val imageViewCompanyService = itemView.findViewById<ImageView>(R.id.image_view_company_service)

    /**
     * Corners use a pixel radius read from resources. White shows while loading, for a null URL
     * and on failure, and images are cached in memory and on disk.
     */
    private val displayImageOptions = DisplayImageOptions.Builder()
            .displayer(RoundedBitmapDisplayer(itemView.resources.getDimensionPixelSize(R.dimen.radius_3dot8dap)))
            .showImageOnLoading(R.color.color_white)
            .showImageForEmptyUri(R.color.color_white)
            .showImageOnFail(R.color.color_white)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build()

    fun updateView(companyService: CompanyService?,
                   saFrom: String? = null,
                   saFromContent: String? = null) {
        imageViewCompanyService?.run {
            ImageLoader.getInstance().displayImage(companyService?.serviceImage, this, displayImageOptions)
        }

        itemView.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                // A null companyService or serviceUrl makes the tap a no-op. Otherwise the page
                // opened comes from getTopicAlbumUrl with saFrom and saFromContent.
                if (companyService?.serviceUrl != null) {
                    BrowserFragment.newInstance("企业服务计划",
                            BusinessApiHelper.getTopicAlbumUrl(saFrom, saFromContent = saFromContent),
                            false
                    ).show()
                }
            }
        })
    }
}
