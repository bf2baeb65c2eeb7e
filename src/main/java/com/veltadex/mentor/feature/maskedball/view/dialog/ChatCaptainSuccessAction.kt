package com.veltadex.mentor.feature.maskedball.view.dialog

import com.veltadex.mentor.mentorboardv1.model.ChatCaptain
import rx.functions.Action1
import java.lang.ref.WeakReference

/**
 * The captain arrived: the seat-unavailable dialog, with the captain's face, takes this one's place.
 */
internal class ChatCaptainSuccessAction(fragment: MaskedBallSignInDialogFragment, @Suppress("unused") private val context: String?)
    : Action1<ChatCaptain?> {

    private val fragmentReference = WeakReference(fragment)

    override fun call(captain: ChatCaptain?) {
        fragmentReference.get()?.handleSeatUnavailable(captain)
    }
}
