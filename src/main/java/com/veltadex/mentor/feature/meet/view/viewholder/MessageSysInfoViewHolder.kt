/*
 * Shows a system message in which every occurrence of COMPLAIN_TEXT is recolored and made
 * clickable. A click posts ContactCustomerServiceEvent on GKEventBus for other code to handle. A
 * fresh SpannableString is built on each bind.
 */
package com.veltadex.mentor.feature.meet.view.viewholder

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.customerservice.model.event.ContactCustomerServiceEvent
import com.veltadex.mentor.mentormeetv1.model.Message

class MessageSysInfoViewHolder(itemView: View) : GKViewHolder(itemView) {

    private val textViewMessageContent: TextView? = itemView.findViewById(R.id.text_view_message_content)

    fun updateView(message: Message?) {
        textViewMessageContent?.let { textView ->
            val contentString = message?.content?.let { "$it" } ?: ""
            val dynamicWindowString = SpannableString(contentString)
            // Occurrences are found left to right without overlap. For "X申诉Y申诉" the spans cover
            // 1..3 and 4..6, and the search from 6 returns -1, which ends the loop.
            var index = contentString.indexOf(COMPLAIN_TEXT, 0)
            while (index >= 0) {
                dynamicWindowString.setSpan(
                    ForegroundColorSpan(COMPLAIN_COLOR),
                    index,
                    index + COMPLAIN_TEXT.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                dynamicWindowString.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(tv: View) {
                            GKEventBus.post(ContactCustomerServiceEvent())
                        }

                        // Keeps the keyword in COMPLAIN_COLOR and drops the underline that
                        // ClickableSpan draws by default.
                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = COMPLAIN_COLOR
                            ds.isUnderlineText = false
                        }
                    },
                    index,
                    index + COMPLAIN_TEXT.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                index = contentString.indexOf(COMPLAIN_TEXT, index + COMPLAIN_TEXT.length)
            }
            textView.text = dynamicWindowString
            // Without LinkMovementMethod, the TextView does not pass touches on to the
            // ClickableSpan.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    companion object {

        private const val COMPLAIN_TEXT = "申诉"
        private val COMPLAIN_COLOR = Color.parseColor("#f85f48")

    }

}
