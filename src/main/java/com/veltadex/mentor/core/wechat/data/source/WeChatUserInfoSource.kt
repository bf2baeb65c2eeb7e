package com.veltadex.mentor.core.wechat.data.source

import com.veltadex.mentor.feature.weixin.model.WeixinUserInfo
import com.veltadex.mentor.feature.weixin.model.api.WeixinAPI
import com.veltadex.mentor.feature.weixin.model.helper.WeixinRetrofitHelper
import com.veltadex.mentor.mentorauthv1.Mentorauthv1NetManager
import com.veltadex.mentor.mentorauthv1.api.OAUTHApi
import rx.Observable
import rx.schedulers.Schedulers

/**
 * WeChat user info from an authorization code: the backend turns the code into WeChat's access
 * token and open id, then WeChat answers the profile.
 */
class WeChatUserInfoSource private constructor() {

    fun getUserInfo(code: String?): Observable<WeixinUserInfo> {
        return Mentorauthv1NetManager.getInstance()
                .create(OAUTHApi::class.java)
                .getWeixinAccessToken(null, code)
                .flatMap { token ->
                    WeixinRetrofitHelper.getInstance()
                            .create(WeixinAPI::class.java)
                            .retrieveUserInfo(token.accessToken, token.openid)
                }
                .subscribeOn(Schedulers.io())
    }

    companion object {

        private val INSTANCE = WeChatUserInfoSource()

        @JvmStatic
        fun getInstance(): WeChatUserInfoSource = INSTANCE
    }
}
