/*
 * A captain tip shown when no seat is available. It keeps an optional page id from its arguments
 * and, after dismissal, posts a MaskedBallSeatUnavailableEvent with that id. The base class builds
 * the view, and this class only fills a missing tip text with the seat-unavailable string.
 */
package com.veltadex.mentor.feature.maskedball.view.dialog

import android.content.DialogInterface
import android.os.Bundle
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.GKEventBus as EventBus
import com.veltadex.mentor.mentorboardv1.model.ChatCaptain
import com.veltadex.mentor.feature.maskedball.model.event.MaskedBallSeatUnavailableEvent

class MaskedBallSeatUnavailableDialog : MaskedBallCaptainTipsBaseDialog() {

    private var pageId: Int? = null

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // getInt returns 0 when the key is absent, so pageId is null only when there are no
        // arguments. A dialog created with a null pageId therefore still posts an event, for page
        // 0.
        pageId = arguments?.getInt(ARG_PAGE_ID)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        pageId?.let {
            EventBus.post(MaskedBallSeatUnavailableEvent(it))
        }
    }

    override fun setDefaultContent(chatCaptain: ChatCaptain) {
        if (chatCaptain.content.isNullOrEmpty()) {
            chatCaptain.content = getString(R.string.masked_ball_seat_unavailable)

        }
    }

    companion object {
        private const val ARG_PAGE_ID = "page-id"

        fun create(pageId: Int?, chatCaptain: ChatCaptain?): MaskedBallSeatUnavailableDialog {
            val fragment = MaskedBallSeatUnavailableDialog()
            val args = Bundle(4)
            fragment.setDialogStyle(args, 0, 0.9f)
            pageId?.let { args.putInt(ARG_PAGE_ID, pageId) }
            fragment.setChatCaptain(args, chatCaptain)
            fragment.arguments = args
            return fragment
        }
    }
}
