package com.veltadex.mentor.feature.maskedball.view.helper

import com.veltadex.mentor.feature.weixin.model.WeixinUserInfo as WeChatUserInfo
import rx.functions.Action1
import java.lang.ref.WeakReference

/**
 * WeChat answered the profile for the code: step two, the profile is traded for a token.
 */
internal class CodeLoginResultAction(helper: WeChatLoginHelper, @Suppress("unused") private val code: String?) : Action1<WeChatUserInfo> {

    private val helperReference = WeakReference(helper)

    override fun call(userInfo: WeChatUserInfo?) {
        helperReference.get()?.let { WeChatLoginHelper.startLoginWithUserInfo(it, userInfo) }
    }
}
