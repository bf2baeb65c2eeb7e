/*
 * Runs a chained WeChat sign-in for a fragment it observes. On ON_CREATE it keeps a weak reference
 * to the owning FDFragment and subscribes to WeChatLoginEvent on the event bus. The requests then
 * go code → WeChat user info, user info → token through postToken, and token → getSelf with a JWT
 * header. Each stage has its own result action and doOnError operator. The internal companion
 * exposes the private stage methods and the shared flag to those collaborators. loginInProgress is
 * the state shared across stages and blocks a second chain while one is running.
 */
package com.veltadex.mentor.feature.maskedball.view.helper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.veltadex.mentor.mentorv1.Mentorv1NetManager as AccountNetManager
import com.veltadex.mentor.mentorv1.api.SELFApi as AccountApi
import com.veltadex.mentor.mentorauthv1.Mentorauthv1NetManager as AuthNetManager
import com.veltadex.mentor.auth.api.TokenApi
import com.veltadex.mentor.auth.model.CreateToken
import com.veltadex.mentor.model.Token
import com.veltadex.mentor.common.rx.action.DefaultErrorAction
import com.veltadex.mentor.common.model.helper.GKEventBus as EventBus
import com.veltadex.mentor.common.rx.event.WeChatLoginEvent
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.network.api.MentorAPIHeadersHelper
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler as ErrorHandler
import com.veltadex.mentor.core.wechat.data.source.WeChatUserInfoSource
import com.veltadex.mentor.feature.weixin.model.WeixinUserInfo as WeChatUserInfo
import rx.schedulers.Schedulers
import java.lang.ref.WeakReference

class WeChatLoginHelper: LifecycleObserver {

    /**
     * Set by loginWithCode and cleared when a later stage receives a null input. Otherwise only
     * setLoginInProgress resets it, so it stays true until a collaborator calls that.
     */
    private var loginInProgress: Boolean = false
    private var token: String? = null
    /**
     * A weak reference, so the helper does not keep the fragment alive. Once it is collected,
     * getFragment returns null and every stage quietly does nothing.
     */
    private var fragmentRef: WeakReference<FDFragment>? = null

    private fun getFragment(): FDFragment? {
        return fragmentRef?.get()
    }

    private fun subscribeLoginStatus() {
        getFragment()?.let { fragment ->
            // 订阅微信登录事件
            fragment.addSubscription(fragment.bindFragment(EventBus.createObservable(WeChatLoginEvent::class.java))
                    .filter(WeChatLoginEventFilter(fragment))
                    .subscribe(WeChatLoginEventAction(fragment, this), DefaultErrorAction()))
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(owner: LifecycleOwner) {
        // An owner that is not an FDFragment yields a reference to null, so no event subscription
        // is made and no stage will run.
        fragmentRef = WeakReference(owner as? FDFragment)
        subscribeLoginStatus()
    }

    private fun loginWithCode(code: String?) {
        // A code arriving while a chain is running is dropped, so repeated login events cannot
        // start parallel sign-ins.
        if (loginInProgress) return
        loginInProgress = true
        getFragment()?.let { fragment ->
            fragment.addSubscription(fragment.bindFragment(WeChatUserInfoSource.getInstance().getUserInfo(code))
                    .doOnError(CodeLoginOperator(this, code))
                    .subscribe(CodeLoginResultAction(this, code), ErrorHandler(fragment, true, false)))
        }
    }

    private fun loginWithUserInfo(u: WeChatUserInfo?) {
        if (u != null) {
            // The two fixed values, app and grant type, go out with the avatar URL and nickname
            // taken from the WeChat profile.
            val body = CreateToken().apply {
                app = "weixin_app"
                grantType = "password"
                headImageUrl = u.headImgUrl
                nickname = u.nickname
            }
            // doOnError runs the stage operator before the error reaches
            // UserInfoLoginErrorHandler. Both receive the same body and profile.
            getFragment()?.let { fragment ->
                fragment.addSubscription(fragment.bindFragment(AuthNetManager.getInstance()
                    .headers(MentorAPIHeadersHelper.getInstance().getHeaders())
                    .create(TokenApi::class.java)
                    .postToken(null, body)
                    .subscribeOn(Schedulers.io()))
                    .doOnError(UserInfoLoginOperator(this, body, u))
                    .subscribe(UserInfoLoginResultAction(this, body, u), UserInfoLoginErrorHandler(getFragment()?.context, true, true, this, body, u)))
            }
        } else {
            // A missing profile ends the chain here, so the flag is cleared and a later code can
            // start again.
            loginInProgress = false
        }
    }

    private fun loginWithToken(u: Token?) {
        if (u != null) {
            val h = HashMap<String, String>().apply {
                // With a token value "abc" the header becomes "JWT abc". It is sent only on the
                // getSelf request.
                put("Authorization", "%s %s".format("JWT", u.token))
            }
            getFragment()?.let { fragment ->
                fragment.addSubscription(fragment.bindFragment(AccountNetManager.getInstance().headers(h)
                    .create(AccountApi::class.java)
                    .getSelf(null)
                    .subscribeOn(Schedulers.io()))
                    .doOnError(TokenLoginOperator(this, h, u))
                    .subscribe(TokenLoginResultAction(this, h, u), ErrorHandler(fragment, true, true)))
            }
        } else {
            loginInProgress = false
        }
    }

    /**
     * Internal visibility keeps these entry points inside the module. Each takes exactly one
     * stage's input plus the instance, so outside code can advance the chain or reset the flag.
     */
    internal companion object {

        fun getToken(instance: WeChatLoginHelper): String? {
            return instance.token
        }

        fun startLoginWithCode(instance: WeChatLoginHelper,  code: String?) {
            instance.loginWithCode(code)
        }

        fun startLoginWithUserInfo(instance: WeChatLoginHelper,  u: WeChatUserInfo?) {
            instance.loginWithUserInfo(u)
        }

        fun startLoginWithToken(instance: WeChatLoginHelper,  u: Token?) {
            instance.loginWithToken(u)
        }

        fun setLoginInProgress(instance: WeChatLoginHelper,  value: Boolean) {
            instance.loginInProgress = value
        }

    }

}
