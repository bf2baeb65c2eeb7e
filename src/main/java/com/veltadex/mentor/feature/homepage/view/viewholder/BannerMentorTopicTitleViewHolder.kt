/*
 * Shows a topic title and, when the caller asks for it and the topic type is "company", a
 * company-service icon. In every other case the icon is hidden.
 */
package com.veltadex.mentor.feature.homepage.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.mentorv1.model.TopicLite

class BannerMentorTopicTitleViewHolder(itemView: View) : GKViewHolder(itemView) {

    private val textViewTopicTitle: TextView? = itemView.findViewById(R.id.text_view_topic_title)

    private val imageViewCompanyServiceIcon: ImageView? = itemView.findViewById(R.id.image_view_company_service_icon)

    /**
     * isShowCompanyService defaults to false, so callers that omit it never see the icon.
     */
    fun updateView(topicLite: TopicLite?, isShowCompanyService: Boolean = false) {
        textViewTopicTitle?.let {
            it.text = topicLite?.title
        }
        updateImageViewCompanyServiceIcon(topicLite, isShowCompanyService)
    }

    private fun updateImageViewCompanyServiceIcon(topicLite: TopicLite?, isShowCompanyService: Boolean) {
        // Both branches set visibility, so a recycled row never keeps the icon from an earlier
        // topic.
        if (isCompanyService(topicLite) && isShowCompanyService) {
            imageViewCompanyServiceIcon?.let {
                it.visibility = View.VISIBLE
            }
        } else {
            imageViewCompanyServiceIcon?.let {
                it.visibility = View.GONE
            }
        }
    }

    private fun isCompanyService(topicLite: TopicLite?): Boolean {
        // A null topic or null type returns false, because null never equals "company".
        return topicLite?.type == "company"
    }

}
