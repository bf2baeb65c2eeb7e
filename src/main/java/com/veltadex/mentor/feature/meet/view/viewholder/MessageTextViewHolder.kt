/*
 * Shows a text message with its URLs made clickable through setTextWithUrlClickableSpan, and
 * routes each clicked URL. A URL that UrlHandleHelper.isFromZaih accepts and whose path names a
 * mentor opens MentorInfoFragment. Every other URL opens in the system browser.
 */
package com.veltadex.mentor.feature.meet.view.viewholder

import android.net.Uri
import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.helper.UrlHandleHelper
import com.veltadex.mentor.common.view.helper.setTextWithUrlClickableSpan
import com.veltadex.mentor.common.view.util.openWebPageWithSystemBrowser
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.mentor.view.fragment.MentorInfoFragment
import com.veltadex.mentor.mentormeetv1.model.Message

open class MessageTextViewHolder(itemView: View) : GKViewHolder(itemView) {

    private val textViewMessageContent: TextView? = itemView.findViewById(R.id.text_view_message_content)

    fun updateView(message: Message?) {
        textViewMessageContent?.let { textView ->
            textView.setTextWithUrlClickableSpan(message?.content, ::clickedCallBack)
        }
    }

    private fun clickedCallBack(clickedUrl: String?) {
        // A null or empty URL is ignored.
        if (clickedUrl.isNullOrEmpty()) {
            return
        }

        if (UrlHandleHelper.isFromZaih(clickedUrl)) {
            handleZaihUrl(clickedUrl)
        } else {
            openWebPageWithSystemBrowser(itemView.context, clickedUrl)
        }
    }

    private fun handleZaihUrl(zaihHostUrl: String) {
        val mentorUid = parseMentorUidFromUrl(zaihHostUrl)
        // A URL that passes isFromZaih but has no mentor path still opens in the browser.
        if (mentorUid.isNullOrEmpty()) {
            openWebPageWithSystemBrowser(itemView.context, zaihHostUrl)
        } else {
            MentorInfoFragment.newInstance(mentorUid).show()
        }
    }

    /**
     * Accepts only a path of exactly three segments: falcon, mentors and the uid. For
     * "/falcon/mentors/abc" it returns "abc", while "/falcon/mentors/abc/x" returns null.
     */
    private fun parseMentorUidFromUrl(zaihHostUrl: String?): String? {
        val pathSegments = Uri.parse(zaihHostUrl).pathSegments ?: return null
        if (pathSegments.size != 3) {
            return null
        }
        if (pathSegments.getOrNull(0) != "falcon") {
            return null
        }
        if (pathSegments.getOrNull(1) != "mentors") {
            return null
        }
        return pathSegments.getOrNull(2)
    }

}
