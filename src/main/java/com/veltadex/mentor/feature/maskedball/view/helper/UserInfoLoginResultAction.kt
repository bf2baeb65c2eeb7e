package com.veltadex.mentor.feature.maskedball.view.helper

import com.veltadex.mentor.auth.model.CreateToken
import com.veltadex.mentor.feature.weixin.model.WeixinUserInfo as WeChatUserInfo
import com.veltadex.mentor.model.Token
import rx.functions.Action1
import java.lang.ref.WeakReference

/**
 * The backend gave a token for the WeChat profile: step three, the account is read with it.
 */
internal class UserInfoLoginResultAction(helper: WeChatLoginHelper, @Suppress("unused") private val body: CreateToken,
                                         @Suppress("unused") private val userInfo: WeChatUserInfo?) : Action1<Token> {

    private val helperReference = WeakReference(helper)

    override fun call(token: Token?) {
        helperReference.get()?.let { WeChatLoginHelper.startLoginWithToken(it, token) }
    }
}
