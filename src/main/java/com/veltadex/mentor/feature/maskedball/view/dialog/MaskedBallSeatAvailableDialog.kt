/*
 * A captain tip shown when a seat becomes available. Its arguments carry the topic, application
 * and chat ids plus optional conference details. initData reads them after the base class has
 * parsed the captain. On dismissal, if all three ids are non-empty, it sends an entering-room
 * message into the chat and then posts a JoinConferenceEvent on the event bus. The tip text is
 * always replaced with the seat-available string.
 */
package com.veltadex.mentor.feature.maskedball.view.dialog

import android.content.DialogInterface
import android.os.Bundle
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1 as DefaultErrorAction
import com.veltadex.mentor.common.model.helper.GKEventBus as EventBus
import com.veltadex.mentor.mentorboardv1.model.ChatCaptain
import com.veltadex.mentor.feature.maskedball.model.event.JoinConferenceEvent
import com.veltadex.mentor.feature.maskedball.model.util.ChatMessageSender

class MaskedBallSeatAvailableDialog : MaskedBallCaptainTipsBaseDialog() {

    private var topicId: String? = null
    private var applicationId: String? = null
    private var chatId: String? = null
    private var emUserNickName: String? = null

    private var conferenceId: String? = null
    private var password: String? = null

    private fun joinConference(topicId: String, applicationId: String, chatId: String) {
        EventBus.post(JoinConferenceEvent(topicId, applicationId, chatId))
    }

    private fun sendEnterRoomSysInfo(chatId: String?, emUserNickName: String?) {
        // The message is the nickname followed by fixed text. It is sent without holding the
        // result, and any error is handed to the imported error action.
        ChatMessageSender.send(chatId!!, "${emUserNickName}进来了")
                .subscribe({ }, DefaultErrorAction())
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        arguments?.let {
            topicId = it.getString(ARG_TOPIC_ID)
            applicationId = it.getString(ARG_APPLICATION_ID)
            chatId = it.getString(ARG_CHAT_ID)
            emUserNickName = it.getString(ARG_EM_USER_NICKNAME)
            conferenceId = it.getString(ARG_CONFERENCE_ID)
            password = it.getString(ARG_PASSWORD)
        }

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The message and the join happen only after dismissal, and only when all three ids are
        // non-empty. This check makes the non-null assertions below hold, and the message is sent
        // before the join event is posted.
        if (!topicId.isNullOrEmpty()
                && !applicationId.isNullOrEmpty()
                && !chatId.isNullOrEmpty()) {
            //发送用户进入房间系统消息
            sendEnterRoomSysInfo(chatId, emUserNickName)
            //加入会议
            joinConference(topicId!!, applicationId!!, chatId!!)
        }
    }

    override fun setDefaultContent(chatCaptain: ChatCaptain) {
        // Unlike the unavailable dialog, this overwrites any content that arrived with the
        // captain.
        chatCaptain.content = getString(R.string.masked_ball_seat_available)
    }

    companion object {
        private const val ARG_TOPIC_ID = "topic-id"
        private const val ARG_APPLICATION_ID = "application-id"
        private const val ARG_CHAT_ID = "chat-id"
        private const val ARG_EM_USER_NICKNAME = "em-user-name"
        private const val ARG_CONFERENCE_ID = "conference-id"
        private const val ARG_PASSWORD = "password"

        /**
         * Topic, application and chat ids are required. Conference id and password are stored only
         * when given, so otherwise initData reads null for them.
         */
        fun create(
                chatCaptain: ChatCaptain?,
                topicId: String,
                applicationId: String,
                chatId: String,
                emUserNickName: String?,
                conferenceId: String? = null,
                password: String? = null
        ): MaskedBallSeatAvailableDialog {
            val fragment = MaskedBallSeatAvailableDialog()
            // The number only presizes the bundle; it does not limit how many entries it can hold.
            val args = Bundle(9)
            fragment.setDialogStyle(args, 0, 0.9f)
            fragment.setChatCaptain(args, chatCaptain)
            args.putString(ARG_TOPIC_ID, topicId)
            args.putString(ARG_APPLICATION_ID, applicationId)
            args.putString(ARG_CHAT_ID, chatId)
            args.putString(ARG_EM_USER_NICKNAME, emUserNickName)
            conferenceId?.let { args.putString(ARG_CONFERENCE_ID, conferenceId) }
            password?.let { args.putString(ARG_PASSWORD, it) }
            fragment.arguments = args
            return fragment
        }
    }
}
