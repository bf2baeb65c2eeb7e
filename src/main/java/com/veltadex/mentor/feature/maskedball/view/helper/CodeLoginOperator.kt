package com.veltadex.mentor.feature.maskedball.view.helper


import rx.functions.Action1
import java.lang.ref.WeakReference

/**
 * The code step failed: the login is no longer in progress, so a new code may start it again.
 */
internal class CodeLoginOperator(helper: WeChatLoginHelper, @Suppress("unused") private val code: String?) : Action1<Throwable> {

    private val helperReference = WeakReference(helper)

    override fun call(throwable: Throwable?) {
        helperReference.get()?.let { WeChatLoginHelper.setLoginInProgress(it, false) }
    }
}
