/*
 * Keeps the Hyphenate helpdesk chat client logged in with the signed-in user's chat account or an
 * anonymous one, and opens the customer service chat screen on request. An activity registers this
 * singleton as a lifecycle observer. On create, it stores a weak reference to that activity,
 * attaches a message listener, logs in, and subscribes to event-bus events that trigger contact or
 * re-login. Each login path finds credentials, either cached or fetched, then chains the client's
 * logout and login callbacks as Rx observables. Contacting service fetches a service record, waits
 * for login, then posts a fragment event to show the chat.
 */
package com.veltadex.mentor.feature.customerservice.controller

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.google.gson.Gson
import com.veltadex.mentor.common.GKLog
import com.veltadex.mentor.common.model.action.CatchThrowableAction1
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.event.ShowFragmentEvent
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.activity.GKActivity
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.event.LoginSuccessfullyEvent
import com.veltadex.mentor.feature.common.model.event.LogoutSuccessfullyEvent
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.customerservice.model.event.ContactCustomerServiceEvent
import com.veltadex.mentor.feature.customerservice.model.event.LoginHXAccountSuccessfullyEvent
import com.veltadex.mentor.feature.customerservice.model.event.ReLoginHXAccountEvent
import com.veltadex.mentor.feature.customerservice.model.helper.AnonymousHXAccountHelper
import com.veltadex.mentor.feature.customerservice.model.helper.SelfHXAccountHelper
import com.veltadex.mentor.feature.customerservice.view.fragment.CustomerServiceChatFragment
import com.veltadex.mentor.feature.maskedball.model.EMErrorTranslator
import com.veltadex.mentor.feature.maskedball.model.util.retrieveAnonymousHXAccountObservable
import com.veltadex.mentor.feature.maskedball.model.util.retrieveSelfHXAccountObservable
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentorauthv1.model.HuanXin
import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager
import com.veltadex.mentor.mentorboardv1.api.OPENBOARDApi
import com.veltadex.mentor.mentorboardv1.model.AppCustomerService
import com.veltadex.mentor.mentorv1.model.Mentor
import com.hyphenate.chat.ChatClient
import com.hyphenate.exceptions.HyphenateException
import com.hyphenate.helpdesk.callback.Callback
import com.hyphenate.helpdesk.easeui.util.IntentBuilder
import com.hyphenate.helpdesk.model.ContentFactory
import java.lang.ref.WeakReference
import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * A singleton, so the weak activity reference, the in-progress flag and the listener are shared by
 * all callers; the latest onCreate replaces the stored activity.
 */
object HXAccountHelper : LifecycleObserver {
  /**
   * Passed as the service IM number each time contactCustomerService builds the chat page.
   */
  const val CUSTOMER_SERVICE_IM_NUMBER = "kefuchannelimid_279979"
  private const val TAG = "HXAccountHelper"

  /**
   * Held weakly so the singleton does not keep a destroyed activity alive; each method that needs
   * the activity reads it and does nothing when it is gone.
   */
  private var gkActivityWeakReference: WeakReference<GKActivity>? = null
  /**
   * Stops contactCustomerService from starting a second request while one is still fetching and
   * logging in; cleared when that chain terminates or when no activity is available.
   */
  private var isContactingCustomerService = false

  /**
   * A single instance, so the object added in init is the same one removed in onDestroy.
   */
  private val customerServiceMessageListener = CustomerServiceMessageListener()

  @Suppress("unused")
  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  fun onCreate(gkActivity: LifecycleOwner) {
    GKLog.d(TAG, "onCreate")
    // If the owner is not a GKActivity, the stored reference holds null, so later steps and
    // subscriptions silently do nothing. Init must run first because initSubscription reads the
    // reference it sets.
    this.init(gkActivity as? GKActivity)
    this.initSubscription()
  }

  private fun init(gkActivity: GKActivity?) {
    gkActivityWeakReference = WeakReference<GKActivity>(gkActivity)

    // When chatManager() returns null no listener is attached, and the removal in onDestroy is
    // skipped the same way.
    ChatClient.getInstance().chatManager()?.addMessageListener(customerServiceMessageListener)

    // Passing true makes the login path log out of any current chat session before logging in.
    loginHXAccount(true)
  }

  private fun initSubscription() {
    val gkActivity = gkActivityWeakReference?.get()
    if (gkActivity != null) {
      // Each event stream is bound to the activity and added to its subscriptions; exceptions
      // inside a handler go through CatchThrowableAction1 and stream errors are ignored.
      gkActivity.addSubscription(gkActivity.bindActivity(GKEventBus.createObservable(ContactCustomerServiceEvent::class.java))
                                         .subscribe(object : CatchThrowableAction1<ContactCustomerServiceEvent>() {
                                           override fun catchThrowableCall(contactCustomerServiceEvent: ContactCustomerServiceEvent) {
                                             contactCustomerService(
                                                     contactCustomerServiceEvent.appCustomerService,
                                                     contactCustomerServiceEvent.titleName,
                                                     contactCustomerServiceEvent.saFrom,
                                                     contactCustomerServiceEvent.mentor)
                                           }
                                         }, IgnoreThrowableAction1()))
      // A new sign-in moves the chat session to the user's own account, which
      // loginHXAccountObservable picks once the account is valid.
      gkActivity.addSubscription(gkActivity.bindActivity(GKEventBus.createObservable(LoginSuccessfullyEvent::class.java))
                                         .subscribe(object : CatchThrowableAction1<LoginSuccessfullyEvent>() {
                                           override fun catchThrowableCall(loginSuccessfullyEvent: LoginSuccessfullyEvent) {
                                             loginHXAccount(true)
                                           }
                                         }, IgnoreThrowableAction1()))
      gkActivity.addSubscription(gkActivity.bindActivity(GKEventBus.createObservable(LogoutSuccessfullyEvent::class.java))
                                         .subscribe(object : CatchThrowableAction1<LogoutSuccessfullyEvent>() {
                                           override fun catchThrowableCall(logoutSuccessfullyEvent: LogoutSuccessfullyEvent) {
                                             // Clears the cached own-account credentials so the
                                             // following login cannot reuse them for the
                                             // signed-out user.
                                             SelfHXAccountHelper.clearHXAccount()

                                             loginHXAccount(true)
                                           }
                                         }, IgnoreThrowableAction1()))
      gkActivity.addSubscription(gkActivity.bindActivity(GKEventBus.createObservable(ReLoginHXAccountEvent::class.java))
                                         .subscribe(object : CatchThrowableAction1<ReLoginHXAccountEvent>() {
                                           override fun catchThrowableCall(reLoginHXAccountEvent: ReLoginHXAccountEvent) {
                                             loginHXAccount(true)
                                           }
                                         }, IgnoreThrowableAction1()))
    }
  }

  fun contactCustomerService(defaultAppCustomerService: AppCustomerService?,
                             titleName: String, saFrom: String?, mentor: Mentor?) {
    // A request that arrives while the previous one is still running is dropped rather than
    // opening the chat page twice.
    if (isContactingCustomerService) {
      return
    }
    isContactingCustomerService = true

    val gkActivity = gkActivityWeakReference?.get()
    if (gkActivity != null) {
      // The service record comes from the caller or the network; flatMap then waits for the chat
      // login and maps its result back to the record, so the page opens only after login emits.
      // Errors from the fetch or the login go to SimpleGKErrorHandler, and doAfterTerminate clears
      // the guard on either outcome.
      gkActivity.addSubscription(gkActivity.bindActivity<AppCustomerService>(
              retrieveAppCustomerService(defaultAppCustomerService)
                      .flatMap { appCustomerService -> loginHXAccountObservable(true).map { appCustomerService } })
                                         .doAfterTerminate { isContactingCustomerService = false }
                                         .subscribe(Action1<AppCustomerService>
                                         { appCustomerService ->
                                           val agentIdentityInfo = appCustomerService?.easemobEmail

                                           // easemobEmail is null when the fetch found no record;
                                           // showCustomerServicePage then skips agent scheduling.
                                           showCustomerServicePage(
                                                   CUSTOMER_SERVICE_IM_NUMBER, titleName,
                                                   agentIdentityInfo, saFrom, mentor)
                                         }, SimpleGKErrorHandler(gkActivity, true)))
    } else {
      // With no activity nothing is subscribed, so the flag is reset here; otherwise every later
      // call would return early.
      isContactingCustomerService = false
    }
  }

  /**
   * A non-null default skips the network request entirely.
   */
  private fun retrieveAppCustomerService(
          defaultAppCustomerService: AppCustomerService?): Observable<AppCustomerService> {
    return if (defaultAppCustomerService != null)
      Observable.just(defaultAppCustomerService)
    else
      retrieveAppCustomerService()
  }

  /**
   * Requests the group keyed "app_customer_service" on the IO scheduler and emits the first value
   * of the returned map, or null when the group or its values are null or empty. For a map {a=X,
   * b=Y} it emits X, following the map's iteration order.
   */
  fun retrieveAppCustomerService(): Observable<AppCustomerService> {
    return Mentorboardv1NetManager.getInstance()
            .create<OPENBOARDApi>(OPENBOARDApi::class.java!!)
            .getAppCustomerServiceList("app_customer_service")
            .subscribeOn(Schedulers.io())
            .map { appCustomerServiceGroup ->
              appCustomerServiceGroup?.values?.firstOrNull()
            }
  }

  /**
   * Credentials are usable only when both username and password are non-empty; for example, a
   * cached account with an empty password triggers a fresh fetch.
   */
  private fun isInvalid(huanXin: HuanXin?): Boolean {
    return (huanXin == null || huanXin.username.isNullOrEmpty() || huanXin.password.isNullOrEmpty())
  }

  /**
   * Fire-and-forget: the emitted value is discarded and errors are ignored, so a failed login only
   * means the success log line is missing.
   */
  @SuppressLint("CheckResult")
  internal fun loginHXAccount(manualLogout: Boolean = false) {
    val gkActivity = gkActivityWeakReference?.get()
    if (gkActivity != null) {
      gkActivity.addSubscription(gkActivity.bindActivity<Boolean>(loginHXAccountObservable(manualLogout))
                                         .doOnCompleted { GKLog.d(TAG, "loginHXAccount successfully") }
                                         .subscribe(Action1 { }, IgnoreThrowableAction1()))
    }
  }

  /**
   * Uses the own account when AccountHelper reports a valid account, otherwise the anonymous one;
   * both end in the same credential-level login.
   */
  fun loginHXAccountObservable(manualLogout: Boolean = false): Observable<Boolean> {
    val accountHelper = AccountHelper.getInstance()
    return if (accountHelper.isAccountValid)
      loginSelfHXAccountObservable(manualLogout)
    else
      loginAnonymousHXAccountObservable(manualLogout)
  }

  /**
   * Cached credentials are used as they are; only missing or incomplete ones are fetched from the
   * server before login.
   */
  private fun loginSelfHXAccountObservable(manualLogout: Boolean): Observable<Boolean> {
    val huanXin = SelfHXAccountHelper.getHXAccount()

    val loginSelfHXAccountObservable = if (isInvalid(huanXin))
      retrieveSelfHXAccountObservable()
    else
      Observable.just(huanXin)

    return loginSelfHXAccountObservable
            .flatMap { huanXinAccount -> loginHXAccountObservable(huanXinAccount.username, huanXinAccount.password, manualLogout) }
  }

  /**
   * Same as the own-account path, but with the anonymous store and fetch.
   */
  private fun loginAnonymousHXAccountObservable(manualLogout: Boolean): Observable<Boolean> {
    val huanXin = AnonymousHXAccountHelper.getHXAccount()

    val loginAnonymousHXAccountObservable = if (isInvalid(huanXin))
      retrieveAnonymousHXAccountObservable()
    else
      Observable.just(huanXin)

    return loginAnonymousHXAccountObservable
            .flatMap { huanXinAccount -> loginHXAccountObservable(huanXinAccount.username, huanXinAccount.password, manualLogout) }
  }

  /**
   * With manualLogout true it always logs out, then logs in. Otherwise, a session for the same
   * username emits true with no network call. A session for another name, say "u1" while logging
   * in "u2", is logged out first. With no earlier session it logs straight in.
   */
  internal fun loginHXAccountObservable(username: String, password: String, manualLogout: Boolean): Observable<Boolean> {
    return if (manualLogout)
      logoutChatObservable()
              .flatMap { loginChatObservable(username, password) }
    else
      if (ChatClient.getInstance().isLoggedInBefore)
        if (ChatClient.getInstance().currentUserName() == username)
          Observable.just(true)
        else
          logoutChatObservable()
                  .flatMap { loginChatObservable(username, password) }
      else
        loginChatObservable(username, password)
  }

  /**
   * Wraps the callback-based login in an observable; each subscription starts a new login call,
   * and onProgress only logs.
   */
  internal fun loginChatObservable(username: String, password: String): Observable<Boolean> {
    return Observable.unsafeCreate<Boolean> { subscriber ->
      ChatClient.getInstance().login(username, password, object : Callback {
        override fun onSuccess() {
          GKLog.d(TAG, "loginChat onSuccess: username = $username")

          // A successful login emits exactly one true and then completes, and is announced.
          subscriber.onNext(true)
          subscriber.onCompleted()
          // This event is posted only on success; a failure emits an error instead.
          GKEventBus.post(LoginHXAccountSuccessfullyEvent())
        }

        // The SDK error code and message become a HyphenateException, with the message passed
        // through EMErrorTranslator; this is the error that loginHXAccount and
        // contactCustomerService receive.
        override fun onError(error: Int, errorMsg: String) {
          GKLog.d(TAG, "loginChat onError: error = $error, errorMsg = $errorMsg")

          subscriber.onError(
                  HyphenateException(error, EMErrorTranslator.translate(error, errorMsg)))
        }

        override fun onProgress(progress: Int, status: String) {
          GKLog.d(TAG, "loginChat onProgress: progress = $progress, status = $status")
        }
      })
    }
  }

  /**
   * Emits true once and completes when the chat client has logged out; used before a login
   * whenever the session must be replaced.
   */
  private fun logoutChatObservable(): Observable<Boolean> {
    return Observable.unsafeCreate<Boolean> { subscriber ->
      ChatClient.getInstance().logout(true, object : Callback {
        override fun onSuccess() {
          GKLog.d(TAG, "logoutChat onSuccess")

          subscriber.onNext(true)
          subscriber.onCompleted()
        }

        override fun onError(error: Int, errorMsg: String) {
          GKLog.d(TAG, "logoutChat onError: error = $error, errorMsg = $errorMsg")
          subscriber.onError(
                  HyphenateException(error, EMErrorTranslator.translate(error, errorMsg)))
        }

        override fun onProgress(progress: Int, status: String) {
          GKLog.d(TAG, "logoutChat onProgress: progress = $progress, status = $status")
        }
      })
    }
  }

  /**
   * Builds the helpdesk chat intent only to reuse its extras as fragment arguments. It then asks
   * the host page to show the fragment through the event bus and records a screen-view tracking
   * event.
   */
  internal fun showCustomerServicePage(serviceIMNumber: String?, titleName: String?,
                                       agentIdentityInfo: String?, saFrom: String?, mentor: Mentor?) {
    val activity = gkActivityWeakReference?.get()
    if (activity != null) {
      val intentBuilder = IntentBuilder(activity)
              .setServiceIMNumber(serviceIMNumber)
              .setTitleName(titleName)
              .setShowUserNick(false)
      // The agent schedule is set only for a non-empty identity, so a null or empty easemobEmail
      // leaves the agent unassigned.
      if (!agentIdentityInfo.isNullOrEmpty()) {
        intentBuilder.setScheduleAgent(ContentFactory.createAgentIdentityInfo(agentIdentityInfo))
      }

      val chatIntent = intentBuilder.build()

      val customerServiceChatFragment = CustomerServiceChatFragment()
      // Falls back to an empty bundle when the built intent has no extras, so the two extra keys
      // can always be added.
      val bundle = chatIntent.extras ?: Bundle()
      bundle.putString("sa-from", saFrom)
      // The mentor is passed as JSON text; Gson serializes a null mentor as the string "null".
      bundle.putString("mentor", Gson().toJson(mentor))
      customerServiceChatFragment.arguments = bundle
      GKEventBus.post(ShowFragmentEvent(activity.pageId, customerServiceChatFragment))

      // Tracking uses the same source as the fragment and the mentor's uid as the category, which
      // is null when there is no mentor.
      val saAppViewScreenHelper = SaAppViewScreenHelper()
      saAppViewScreenHelper.viewScene = "客服会话"
      saAppViewScreenHelper.from = saFrom
      saAppViewScreenHelper.fromCategory = mentor?.uid
      saAppViewScreenHelper.track()
    }
  }

  @Suppress("unused")
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  fun onDestroy() {
    GKLog.d(TAG, "onDestroy")
    // Pairs with addMessageListener in init; the activity reference and event subscriptions are
    // left unchanged here.
    ChatClient.getInstance().chatManager()?.removeMessageListener(customerServiceMessageListener)
  }
}
