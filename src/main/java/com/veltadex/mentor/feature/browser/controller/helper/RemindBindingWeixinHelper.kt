/*
 * Links a Weixin account to the current user from a host fragment. remindBindingWeixin listens on
 * the event bus for one OAuth reply, then starts Weixin authorization tagged with a time-derived
 * code. A successful reply carrying that code passes its auth code to bindWeixin, which exchanges
 * it for an access token and posts a bind request built from the token. On success the cached
 * account detail is marked as bound, and a reload message aimed at the page is posted when the
 * host is a browser fragment. Both subscriptions are tied to the fragment through bindFragment and
 * addSubscription.
 */
package com.veltadex.mentor.feature.browser.controller.helper

import com.veltadex.mentor.common.model.action.IgnoreDataAction1
import com.veltadex.mentor.common.model.event.WeixinOAuthBackEvent
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.fragment.GKFragment
import com.veltadex.mentor.feature.browser.model.event.WindowPostNativeReloadMessageEvent
import com.veltadex.mentor.feature.browser.view.fragment.NewBrowserFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.weixin.controller.helper.WeixinHelper
import com.veltadex.mentor.mentorauthv1.model.WeixinAccessToken
import com.veltadex.mentor.mentorauthv2.Mentorauthv2NetManager
import com.veltadex.mentor.mentorauthv2.api.AUTHENTICATIONApi
import com.veltadex.mentor.mentorauthv2.model.Authentication
import com.veltadex.mentor.mentorauthv2.model.BindStatus
import java.lang.ref.WeakReference
import rx.Observable
import rx.schedulers.Schedulers

class RemindBindingWeixinHelper(hostFragment: GKFragment?) {

    /**
     * Held weakly so a pending network call or event listener does not keep a closed fragment
     * alive.
     */
    private val hostFragmentWeakReference = WeakReference(hostFragment)

    private val hostFragment: GKFragment?
        get() = hostFragmentWeakReference.get()

    fun remindBindingWeixin() {
        hostFragment?.run {
            // Long.hashCode xors the high and low 32 bits, giving an Int tag; for example, a time
            // of 0x1_0000_0005 yields 1 xor 5 = 4. Replies whose targetPageId differs are ignored.
            val currentTimeCode = System.currentTimeMillis().hashCode()
            // The listener is registered before auth is started, so the reply cannot arrive before
            // anyone is listening; first() ends the stream after one reply.
            addSubscription(bindFragment(GKEventBus
                    .createObservable(WeixinOAuthBackEvent::class.java)
                    .first())
                    .subscribe({
                        if (it.targetPageId == currentTimeCode) {
                            // state code reported for a successful authorization
                            if (it.stateCode == 24928) {
                                bindWeixin(it.authCode)
                            } else {
                                // Any other state code shows the error text carried by the reply
                                // event.
                                hostFragment?.showShortToast(it.errorMessage)
                            }
                        }
                    }, IgnoreDataAction1())
            )
            WeixinHelper.getInstance().auth(currentTimeCode)
        }
    }

    private fun bindWeixin(authCode: String?) {
        hostFragment?.run {
            addSubscription(bindFragment(WeixinHelper.getInstance()
                    .retrieveAccessToken(authCode)
                    .flatMap({
                        // The cast throws if the token stream emits another type, and the error
                        // then reaches SimpleGKErrorHandler.
                        createBindingWeixinObservable(it as WeixinAccessToken)
                    }))
                    .subscribe({ bindStatus ->
                        if (bindStatus?.ok == true) {
                            handleBindingWeixinSuccessfully()
                        } else {
                            showShortToast("微信绑定失败")
                        }
                    }, SimpleGKErrorHandler(this)))
        }
    }

    private fun createBindingWeixinObservable(weixinAccessToken: WeixinAccessToken?): Observable<BindStatus?> {
        return Mentorauthv2NetManager.getInstance()
                .create(AUTHENTICATIONApi::class.java)
                .postWeixinBind(null, createAuthentication(weixinAccessToken))
                .subscribeOn(Schedulers.io())
    }

    private fun createAuthentication(
            weixinAccessToken: WeixinAccessToken?): Authentication {
        val authentication = Authentication()
        // The bind request reuses the password-grant shape: openid is sent as the username and the
        // access token as the password.
        authentication.authApproach = "weixin_app"
        authentication.grantType = "password"
        authentication.username = weixinAccessToken?.openid
        authentication.password = weixinAccessToken?.accessToken
        return authentication
    }

    private fun handleBindingWeixinSuccessfully() {
        val accountHelper = AccountHelper.getInstance()
        val accountDetail = accountHelper.accountDetail
        // Without a cached account detail, nothing is saved and no reload message is posted.
        if (accountDetail != null) {
            accountDetail.isWeixinAppBound = true
            // The change is written back so later reads of the account detail see Weixin as bound.
            accountHelper.writeAccountDetail(accountDetail)
            (hostFragment as? NewBrowserFragment)?.let { browserFragment ->
                GKEventBus.post(WindowPostNativeReloadMessageEvent(targetPageId = browserFragment.pageId))
            }
        }
    }
}
