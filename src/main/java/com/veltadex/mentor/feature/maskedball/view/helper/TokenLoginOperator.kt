package com.veltadex.mentor.feature.maskedball.view.helper

import com.veltadex.mentor.model.Token
import rx.functions.Action1
import java.lang.ref.WeakReference

/**
 * The token step failed: the login is no longer in progress, so a new code may start it again.
 */
internal class TokenLoginOperator(helper: WeChatLoginHelper, @Suppress("unused") private val headers: Map<String, String>, @Suppress("unused") private val token: Token?) : Action1<Throwable> {

    private val helperReference = WeakReference(helper)

    override fun call(throwable: Throwable?) {
        helperReference.get()?.let { WeChatLoginHelper.setLoginInProgress(it, false) }
    }
}
