/*
 * Binds one homepage tag to a row that shows its name and icon, tags the row for analytics and
 * routes clicks by tag id. Image options are set once in init and apply to every image this holder
 * displays. Each call to updateView replaces the text, the icon and the click listener, so a
 * recycled row does not keep the previous tag's image or action.
 */
package com.veltadex.mentor.feature.homepage.view.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.business.BusinessApiHelper
import com.veltadex.mentor.feature.homepage.view.fragment.AllTagListFragment
import com.veltadex.mentor.feature.login.view.fragment.BrowserFragment
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.feature.tag.view.fragment.TagMentorFragment
import com.veltadex.mentor.mentorboardv1.model.HomepageTag
import com.veltadex.third.sketch2x.SketchImageView
import com.veltadex.third.sketch2x.request.DisplayOptions

class HomepageTagViewHolder(itemView: View, val saAppViewScreenHelper: SaAppViewScreenHelper) : GKViewHolder(itemView) {

    private val textViewTagName: TextView = itemView.findViewById(R.id.text_view_tag_name)
    private val imageViewTagIcon: SketchImageView = itemView.findViewById(R.id.image_view_tag_icon)
    private val displayImageOptions = DisplayOptions()

    init {
        // White is used for both the loading and the error placeholder, so the icon slot stays
        // blank while the image loads or if it fails.
        displayImageOptions.setErrorImage(R.color.color_white)
        displayImageOptions.setLoadingImage(R.color.color_white)
        displayImageOptions.isCacheInMemoryDisabled = true
        displayImageOptions.isLowQualityImage = true
        displayImageOptions.isDecodeGifImage = true
        imageViewTagIcon.options = displayImageOptions
    }

    fun updateView(homepageTag: HomepageTag, saFrom: String? = null) {
        textViewTagName.text = homepageTag.tagName
        val tagIcon = homepageTag.tagIcon
        // A null or empty icon clears the drawable. Without this, a recycled row would keep
        // showing the previous tag's icon.
        if (!TextUtils.isEmpty(tagIcon)) {
            imageViewTagIcon.displayImage(tagIcon)
        } else {
            imageViewTagIcon.setImageDrawable(null)
        }
        // The analytics event gets a fixed element label, and the tag name as its category.
        AppClickUtils.bindSaAppViewScreenHelper(itemView, saAppViewScreenHelper, mapOf("element_content" to "分类标签", "category_content" to homepageTag.tagName))
        itemView.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                val tagId = homepageTag.tagId
                // tag id 0 opens the full tag list, -1 opens the business service page
                when (tagId) {
                    0 -> AllTagListFragment.newInstance().show()
                    -1 -> BrowserFragment.newInstance("企业服务计划", BusinessApiHelper.getTopicAlbumUrl(saFrom), false).show()
                    else -> TagMentorFragment.newInstance(tagId!!, homepageTag.tagName).show()
                }
            }
        })
    }
}
