package com.veltadex.mentor.feature.maskedball.view.fragment

import com.veltadex.mentor.mentorboardv1.model.ChatCaptainBoard
import com.nostra13.universalimageloader.core.ImageLoader
import rx.functions.Action1
import java.lang.ref.WeakReference

/**
 * Shows the first chat captain's avatar on the chat page once the captain board has arrived.
 */
internal class CaptainAvatarSubscriber(fragment: BaseChatFragment) : Action1<ChatCaptainBoard?> {

    private val fragmentReference = WeakReference(fragment)

    override fun call(board: ChatCaptainBoard?) {
        val fragment = fragmentReference.get() ?: return
        val imageView = fragment.captainAvatarImageView ?: return
        val avatarUrl = board?.values?.firstOrNull()?.avatarUrl
        ImageLoader.getInstance().displayImage(avatarUrl, imageView, fragment.captainAvatarDisplayImageOptions)
    }
}
