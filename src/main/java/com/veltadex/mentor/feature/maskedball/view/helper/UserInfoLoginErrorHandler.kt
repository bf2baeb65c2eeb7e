/*
 * Handles a failed request for a backend token from a WeChat profile: the shared login helper's
 * in-progress flag is cleared, then SimpleGKErrorHandler reports the error as configured.
 */
package com.veltadex.mentor.feature.maskedball.view.helper

import android.content.Context
import com.veltadex.mentor.auth.model.CreateToken
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.weixin.model.WeixinUserInfo as WeChatUserInfo
import java.lang.ref.WeakReference

/**
 * The token request failed: the error is shown and the login is no longer in progress.
 */
internal class UserInfoLoginErrorHandler(context: Context?, showHttpErrorMessage: Boolean, showThrowableMessage: Boolean,
                                         helper: WeChatLoginHelper, @Suppress("unused") private val body: CreateToken,
                                         @Suppress("unused") private val userInfo: WeChatUserInfo?)
    : SimpleGKErrorHandler(context, showHttpErrorMessage, showThrowableMessage) {

    /**
     * Held weakly so the pending request does not keep the helper alive; once the helper is
     * collected, only the error report runs.
     */
    private val helperReference = WeakReference(helper)

    override fun call(throwable: Throwable) {
        helperReference.get()?.let { WeChatLoginHelper.setLoginInProgress(it, false) }
        super.call(throwable)
    }
}
