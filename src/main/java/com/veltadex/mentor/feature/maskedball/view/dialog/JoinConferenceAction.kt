package com.veltadex.mentor.feature.maskedball.view.dialog

import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.module.maskedball.chat.event.JoinConferenceEvent
import rx.functions.Action1
import java.lang.ref.WeakReference

/**
 * The answer to the microphone/storage request: granted joins the group's voice conference (the
 * chat page of the topic does it); refused says why nothing happens.
 */
internal class JoinConferenceAction(
        fragment: IncomingDialogFragment,
        private val topicId: String,
        private val applicationId: String,
        private val chatId: String
) : Action1<Boolean> {

    private val fragmentReference = WeakReference(fragment)

    override fun call(granted: Boolean?) {
        if (granted == true) {
            fragmentReference.get()?.clearMissCallDraft()
            GKEventBus.post(JoinConferenceEvent(topicId, applicationId, chatId))
        } else {
            fragmentReference.get()?.showShortToast("需要麦克风权限才能加入语音聊天")
        }
    }
}
