/*
 * Specialises TopicViewHolder for enterprise topics by overriding three of its members. A click
 * opens the topic's web detail page in a BrowserFragment titled 话题详情, the title gets an enterprise
 * icon at its end, and the content comes from enterpriseContent.
 */
package com.veltadex.mentor.feature.mentor.view.viewholder

import android.text.SpannableString
import android.text.Spanned
import android.view.View

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.textstyle.CustomImageSpan
import com.veltadex.mentor.feature.business.BusinessApiHelper
import com.veltadex.mentor.feature.login.view.fragment.BrowserFragment
import com.veltadex.mentor.mentorv1.model.Mentor
import com.veltadex.mentor.mentorv1.model.Topic

/**
 * 企业话题
 */
class TopicEnterpriseViewHolder(
        itemView: View,
        saMentorPageFrom: String?):TopicViewHolder(itemView,saMentorPageFrom){


    /**
     * Two copies are appended after the title: the first spaces the text from the icon, and the
     * last is the character the icon span covers.
     */
    companion object {
        //用于企业话题设置title
        private const val PLACEHOLDER_STRING = " "
    }

    override fun handleItemClick(mentor: Mentor?,topic: Topic){
        // A null id makes the click do nothing.
        topic.id?.let {
            BrowserFragment.newInstance("话题详情", genEnterpriseTopicUrl(it))
                    .show()
        }
    }

    /**
     * 生成跳转的url
     *
     * @param topicId topic id
     * @return web url
     */
    private fun genEnterpriseTopicUrl(topicId: Int): String {
        return BusinessApiHelper.getTopicDetailUrl(topicId, "tutor_topic")
    }


    override fun updateTopicTitle(topic: Topic)
    {
        text_view_topic_title?.setText(getTitleForEnterpriseTopic(topic))
    }

    override fun getTopicContent(topic: Topic) : String = topic.enterpriseContent

    /**
     * 做个特殊处理(企业话题)
     */
    private fun getTitleForEnterpriseTopic(topic:Topic):SpannableString {
        val sb = StringBuilder()
        // Example: title "Hiring" becomes "Hiring" plus two spaces, length 8, and the span covers
        // index 7 to 8, the final space.
        sb.append(topic.title).append(PLACEHOLDER_STRING).append(PLACEHOLDER_STRING)
        val spannableString = SpannableString(sb)
        //在末尾添加企业话题图标
        spannableString.setSpan(CustomImageSpan(itemView.context, R.drawable.icon_topic_enterprise, 2),
                sb.length - 1, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }
}
