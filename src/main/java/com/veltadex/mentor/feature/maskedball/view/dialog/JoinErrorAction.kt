package com.veltadex.mentor.feature.maskedball.view.dialog

import rx.functions.Action1
import java.lang.ref.WeakReference

/**
 * Asking for the permissions failed: the user is told the voice chat could not be joined.
 */
internal class JoinErrorAction(fragment: IncomingDialogFragment) : Action1<Throwable> {

    private val fragmentReference = WeakReference(fragment)

    override fun call(throwable: Throwable?) {
        fragmentReference.get()?.showShortToast("加入语音聊天失败")
    }
}
