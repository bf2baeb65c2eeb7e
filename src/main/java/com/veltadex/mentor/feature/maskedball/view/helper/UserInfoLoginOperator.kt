package com.veltadex.mentor.feature.maskedball.view.helper

import com.veltadex.mentor.auth.model.CreateToken
import com.veltadex.mentor.feature.weixin.model.WeixinUserInfo as WeChatUserInfo
import rx.functions.Action1
import java.lang.ref.WeakReference

/**
 * The user info step failed: the login is no longer in progress, so a new code may start it again.
 */
internal class UserInfoLoginOperator(helper: WeChatLoginHelper, @Suppress("unused") private val body: CreateToken, @Suppress("unused") private val userInfo: WeChatUserInfo?) : Action1<Throwable> {

    private val helperReference = WeakReference(helper)

    override fun call(throwable: Throwable?) {
        helperReference.get()?.let { WeChatLoginHelper.setLoginInProgress(it, false) }
    }
}
