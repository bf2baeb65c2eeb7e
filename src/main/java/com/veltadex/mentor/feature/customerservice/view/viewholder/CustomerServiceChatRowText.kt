/*
 * Shows a customer-service text message row. After the base row finds and fills its views, this
 * row adjusts the avatar and bubble margins according to message direction. It then restyles the
 * bubble and the text, and rewrites the links in the text. A link to a listed host with a path of
 * /falcon/mentors/<id> loses its URL span and gets a click span that shows MentorInfoFragment for
 * that id.
 */
package com.veltadex.mentor.feature.customerservice.view.viewholder

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.feature.customerservice.view.util.CustomUserProfileProvider
import com.veltadex.mentor.feature.mentor.view.fragment.MentorInfoFragment
import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.easeui.UIProvider
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRowText

class CustomerServiceChatRowText(context: Context, message: Message, position: Int, adapter: BaseAdapter) : ChatRowText(context, message, position, adapter) {

    /**
     * Bubble container found in onFindViewById. It is null before that call or if the layout has
     * no such view, so every use goes through a safe call.
     */
    private var bubble: RelativeLayout? = null

    private var contentView: TextView? = null

    companion object {
        /**
         * handleZaihUrl matches Uri.host exactly against these entries, so any host not spelled
         * out here does not match.
         */
        private val ZAIH_HOST_LIST = arrayOf("app.mentor-site.example", "www.mentor-site.example", "mentor-site.example")
    }

    init {
        // This runs for every row instance and replaces the profile provider on the shared
        // UIProvider singleton, so it affects all rows, not only this one.
        UIProvider.getInstance().userProfileProvider = CustomUserProfileProvider
    }

    override fun onFindViewById() {
        // Super runs first so the base row's views exist before this row looks up its own.
        super.onFindViewById()
        bubble = findViewById(R.id.bubble) as RelativeLayout?
        contentView = findViewById(R.id.tv_chatcontent) as TextView?
    }

    override fun onSetUpView() {
        super.onSetUpView()

        userAvatarView?.visibility = View.VISIBLE
        // 隐藏用户名
        usernickView?.visibility = View.GONE

        // Received rows get start and left margins; sent rows get end and right margins. Each
        // branch checks a different LayoutParams type and leaves the margins untouched if the
        // params are of another type. Both the relative and the absolute margin are set to the
        // same value.
        if (message.direct() == Message.Direct.RECEIVE) {
            // 对方发送的（左边）
            val avatarParams = userAvatarView?.layoutParams
            if (avatarParams is RelativeLayout.LayoutParams) {
                avatarParams.marginStart = resources.getDimensionPixelSize(R.dimen.customer_service_margin_chat_activity_10dp)
                avatarParams.leftMargin = resources.getDimensionPixelSize(R.dimen.customer_service_margin_chat_activity_10dp)
            }

            val bubbleParams = bubble?.layoutParams
            if (bubbleParams is RelativeLayout.LayoutParams) {
                bubbleParams.marginStart = resources.getDimensionPixelSize(R.dimen.customer_service_margin_chat_activity_10dot3dp)
                bubbleParams.leftMargin = resources.getDimensionPixelSize(R.dimen.customer_service_margin_chat_activity_10dot3dp)
            }
        } else {
            // 我方发送的（右边）
            val avatarParams = userAvatarView?.layoutParams
            if (avatarParams is LinearLayout.LayoutParams) {
                avatarParams.marginEnd = resources.getDimensionPixelSize(R.dimen.customer_service_margin_chat_activity_10dp)
                avatarParams.rightMargin = resources.getDimensionPixelSize(R.dimen.customer_service_margin_chat_activity_10dp)
            }

            val bubbleParams = bubble?.layoutParams
            if (bubbleParams is LinearLayout.LayoutParams) {
                bubbleParams.marginEnd = resources.getDimensionPixelSize(R.dimen.customer_service_margin_chat_activity_10dot3dp)
                bubbleParams.rightMargin = resources.getDimensionPixelSize(R.dimen.customer_service_margin_chat_activity_10dot3dp)
            }
        }

        if (message.direct() == Message.Direct.RECEIVE) {

            bubble?.setBackgroundResource(R.drawable.bg_message_text_left_2)
        } else {

            bubble?.setBackgroundResource(R.drawable.bg_message_text_right_2)
        }

        contentView?.run {
            resources?.run {
                // Both directions use the same padding dimensions; only the max width depends on
                // direction.
                setPadding(getDimensionPixelSize(R.dimen.customer_service_left_message_padding_start),
                        getDimensionPixelSize(R.dimen.customer_service_left_message_padding_top),
                        getDimensionPixelSize(R.dimen.customer_service_left_message_padding_end),
                        getDimensionPixelSize(R.dimen.customer_service_left_message_padding_bottom))
                maxWidth = if (message.direct() == Message.Direct.RECEIVE) getDimensionPixelSize(R.dimen.customer_service_left_chat_content_max_width)
                else getDimensionPixelSize(R.dimen.customer_service_right_chat_content_max_width)
                // This overload uses SP as its unit, so the size follows the user's font scale.
                setTextSize(14.4f)
            }
            setTextColor(Color.parseColor("#222222"))
        }
        // Runs last so it works on the text as set during the base setup above.
        handleUrlSpan()
    }

    private fun handleUrlSpan() {
        // Only Spannable text carries spans to rewrite, so plain text or a null view makes this a
        // no-op. Spans with a null or empty URL are skipped.
        val spanText: Spannable? = contentView?.text as? Spannable
        spanText?.run {
            getSpans(0, length, android.text.style.URLSpan::class.java).forEach {
                if (!it.url.isNullOrEmpty()) {
                    val uri = Uri.parse(it.url)
                    handleZaihUrl(spanText, uri, it)
                }
            }
        }
    }

    private fun handleZaihUrl(spanText: Spannable, uri: Uri, urlSpan: URLSpan) {
        uri.scheme?.run {
            if (startsWith("http") &&
                    ZAIH_HOST_LIST.contains(uri.host) &&
                    uri.pathSegments.size >= 3 &&
                    uri.pathSegments[0] == "falcon" &&
                    uri.pathSegments[1] == "mentors") {
                val mentorId = uri.pathSegments[2]
                val utmSource = uri.getQueryParameter("utm_source")
                if (!mentorId.isNullOrEmpty()) {
                    // The click span reuses the URL span's start, end and flags, so the same text
                    // range stays a link.
                    val spanStart = spanText.getSpanStart(urlSpan)
                    val spanEnd = spanText.getSpanEnd(urlSpan)
                    val spanFlags = spanText.getSpanFlags(urlSpan)
                    spanText.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            MentorInfoFragment.newInstance(mentorId, null, "kefu_recommend", utmSource).show()
                        }
                    }, spanStart, spanEnd, spanFlags)
                    // Removing the URL span leaves the new click span as the only link on that
                    // range.
                    spanText.removeSpan(urlSpan)
                }
            }
        }
    }

}
