/*
 * Shows a topic's title in a search result row and shows or hides an icon based on the topic's
 * type. updateView sends the title through SearchItemTextUtils.preProcess into
 * TextViewUtils.setHtml, then sets the icon's visibility.
 */
package com.veltadex.mentor.feature.search.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.TextViewUtils
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.search.model.util.SearchItemTextUtils
import com.veltadex.mentor.mentorv1.model.TopicLite

class SearchMentorTopicTitleViewHolder(itemView: View) : GKViewHolder(itemView) {

    private val textViewTopicTitle: TextView = itemView.findViewById(R.id.text_view_topic_title)
    /**
     * This is nullable because the layout may lack this view, and the safe calls below then skip
     * the visibility update.
     */
    private val imageViewCompanyServiceIcon: ImageView? = itemView.findViewById(R.id.image_view_company_service_icon)

    fun updateView(topicLite: TopicLite?) {
        TextViewUtils.setHtml(textViewTopicTitle, SearchItemTextUtils.preProcess(topicLite?.title))
        updateImageViewCompanyServiceIcon(topicLite)
    }

    private fun updateImageViewCompanyServiceIcon(topicLite: TopicLite?) {
        if (isCompanyService(topicLite)) {
            imageViewCompanyServiceIcon?.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the hidden icon takes up no space in the row.
            imageViewCompanyServiceIcon?.visibility = View.GONE
        }
    }

    /**
     * A null topicLite or a null type is not equal to "company", so the icon is hidden in those
     * cases.
     */
    private fun isCompanyService(topicLite: TopicLite?): Boolean {
        return topicLite?.type == "company"
    }

}
