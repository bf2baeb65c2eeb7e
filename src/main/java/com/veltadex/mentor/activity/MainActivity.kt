/*
 * MainActivity hosts the app's fragment screens and holds back third-party SDK setup until a
 * stored privacy-policy flag is set. initData runs init, which calls initSDK at once if consent
 * exists; otherwise the companion entry point calls initSDK later on the saved instance.
 * initSubscription links event-bus events to login dialogs, cookie refreshes, tab navigation,
 * notifications, guide screens and external browsing, each wrapped by bindActivity and given
 * IgnoreThrowableAction1 as its error handler. initView chooses the first screen only on a fresh
 * start. The lifecycle callbacks pass events to JPush and the push plugin only after consent, and
 * onNewIntent routes later intents.
 */
package com.veltadex.mentor.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import cn.jpush.android.api.JPluginPlatformInterface
import cn.jpush.android.api.JPushInterface

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.OnBackPressedListener
import com.veltadex.mentor.common.helper.ChannelHelper
import com.veltadex.mentor.common.model.action.CatchThrowableAction1
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.event.BrowseExternalUrlEvent
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.util.CookieHelper
import com.veltadex.mentor.common.view.activity.GKActivity
import com.veltadex.mentor.common.view.helper.FrameLayoutDragTouchListener
import com.veltadex.mentor.common.view.helper.WebViewHelper
import com.veltadex.mentor.common.view.util.BackPressActivityUtils
import com.veltadex.mentor.common.view.util.DensityUtil
import com.veltadex.mentor.common.view.util.KeyboardUtils
import com.veltadex.mentor.feature.alipay.controller.AlipayHelper
import com.veltadex.mentor.feature.common.model.event.LoginEvent
import com.veltadex.mentor.feature.common.model.event.LoginSuccessfullyEvent
import com.veltadex.mentor.feature.common.model.event.LogoutSuccessfullyEvent
import com.veltadex.mentor.feature.common.model.event.RefreshTokenSuccessfullyEvent
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.customerservice.controller.HXAccountHelper
import com.veltadex.mentor.feature.customerservice.controller.RecommendedMentorsBindHelper
import com.veltadex.mentor.feature.debug.view.fragment.DevelopHelperFragment
import com.veltadex.mentor.feature.guide.model.event.GuideTagFragmentRemoveEvent
import com.veltadex.mentor.feature.guide.view.fragment.GuideTagFragment
import com.veltadex.mentor.feature.homepage.view.fragment.HomePageFragment
import com.veltadex.mentor.feature.jpush.controller.JPushNotificationHelper
import com.veltadex.mentor.feature.jpush.model.NotificationReceivedEvent
import com.veltadex.mentor.feature.login.view.fragment.PrivacyPolicyFragment
import com.veltadex.mentor.feature.login.view.fragment.WeixinLoginFragment
import com.veltadex.mentor.feature.main.model.event.BackToMainPagerFragmentEvent
import com.veltadex.mentor.feature.main.view.fragment.MainPagerFragment
import com.veltadex.mentor.feature.mentor.controller.helper.MentorObserverHelper
import com.veltadex.mentor.feature.notification.controller.AppNotificationHelper
import com.veltadex.mentor.feature.pay.controller.helper.MeetPayHelper
import com.veltadex.mentor.feature.start.view.fragment.NewGuideFragment
import com.veltadex.mentor.feature.update.controller.helper.AppUpdateHelper
import com.veltadex.mentor.feature.update.model.CompleteCheckingUpdateAutomaticallyEvent
import com.veltadex.mentor.feature.web.Jump2PageHelper

import rx.functions.Action1

/**
 * 应用的主Activity
 */
class MainActivity : GKActivity() {

    /**
     * _parent holds the most recently initialised MainActivity until it is destroyed, so a privacy
     * confirmation made elsewhere can start its SDKs. If no live instance has run init(), the call
     * does nothing.
     */
    companion object {
        var _parent: MainActivity? = null
        fun initSDKsAfterPrivacyComfirmed() {
            _parent?.initSDK()
        }
    }



    /**
     * Created only in initSDK, so it stays null until the privacy policy is confirmed; the safe
     * calls in onStart, onStop and onActivityResult then do nothing.
     */
    private var pHuaweiPushInterface: JPluginPlatformInterface? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        init()
    }

    /**
     * RecommendedMentorsBindHelper is set up whether or not the user has consented, while every
     * SDK in initSDK waits for the flag.
     */
    private fun init() {
        RecommendedMentorsBindHelper.init(this)
        // The same preference key is read again in initView, onResume, onPause, onStop,
        // handleIntent and onActivityResult, so any rename must change every literal.
        val isConfirmed = SharedPreferencesHelper.getBoolean("is_privacy_policy_confirmed")
        if (isConfirmed) {
            initSDK()
        }
        _parent = this
    }

    /**
     * Runs either from init or, after a later consent, through the companion; in the second case
     * the activity's current intent is processed only at that point, through handleIntent(false).
     * The push interface created here is the one the lifecycle callbacks below use.
     */
    fun initSDK() {
        AppUpdateHelper.checkUpdate(this, false)
        DensityUtil.init(this)
        AlipayHelper.init(this)
        handleIntent(false)

        pHuaweiPushInterface = JPluginPlatformInterface(applicationContext)
        lifecycle.addObserver(HXAccountHelper)
        CookieHelper.initCookies()
        WebViewHelper.getInstance().init(this)

    }

        /**
         * Each handler below runs on the event-bus thread chosen by GKEventBus and bindActivity;
         * the three helpers at the end are set up after all subscriptions are registered.
         */
        override fun initSubscription() {
        super.initSubscription()

        addSubscription(
            bindActivity(GKEventBus.createObservable(LoginEvent::class.java))
                .subscribe(object : CatchThrowableAction1<LoginEvent>() {
                    override fun catchThrowableCall(loginEvent: LoginEvent) {
                        // 防止重复弹出登录框
                        if (!isLoggingIn()) {
                            // With showPrivacyPolicy set and no stored consent, the privacy
                            // fragment appears first; otherwise the WeChat login fragment is shown
                            // directly, and both get the event's from value.
                            if (loginEvent.showPrivacyPolicy && !SharedPreferencesHelper.getBoolean("is_privacy_policy_confirmed")) {
                                PrivacyPolicyFragment.newInstance(loginEvent.from).show()
                            } else {
                                WeixinLoginFragment.newInstance(loginEvent.from).show()
                            }
                        }
                    }
                }, IgnoreThrowableAction1())
        )
        // A login and a token refresh both rewrite all cookies through CookieHelper, while a
        // logout removes them all.
        addSubscription(
            bindActivity(GKEventBus.createObservable(LoginSuccessfullyEvent::class.java))
                .subscribe(object : Action1<LoginSuccessfullyEvent> {
                    override fun call(event: LoginSuccessfullyEvent) {
                        CookieHelper.updateAllCookies()
                    }
                }, IgnoreThrowableAction1())
        )
        addSubscription(
            bindActivity(GKEventBus.createObservable(RefreshTokenSuccessfullyEvent::class.java))
                .subscribe(object : Action1<RefreshTokenSuccessfullyEvent> {
                    override fun call(event: RefreshTokenSuccessfullyEvent) {
                        CookieHelper.updateAllCookies()
                    }
                }, IgnoreThrowableAction1())
        )
        addSubscription(
            bindActivity(GKEventBus.createObservable(LogoutSuccessfullyEvent::class.java))
                .subscribe(object : Action1<LogoutSuccessfullyEvent> {
                    override fun call(event: LogoutSuccessfullyEvent) {
                        CookieHelper.removeAllCookies()
                    }
                }, IgnoreThrowableAction1())
        )
        addSubscription(
                bindActivity(GKEventBus.createObservable(BackToMainPagerFragmentEvent::class.java))
                        .subscribe(object : CatchThrowableAction1<BackToMainPagerFragmentEvent>() {

                            override fun catchThrowableCall(backToMainPagerFragmentEvent: BackToMainPagerFragmentEvent) {
                                // FragmentManager refuses transactions after onSaveInstanceState,
                                // so an event that arrives while state is saved is dropped rather
                                // than popping the stack.
                                if (!isStateSaved) {
                                    popAllBackStackImmediate()
                                    val fragment = getFragment()
                                    // After popping, the tab switches only if the remaining
                                    // fragment is a resumed, visible MainPagerFragment; otherwise
                                    // the requested tab id is ignored.
                                    if (fragment is MainPagerFragment && fragment.isResumed && fragment.isVisible) {
                                        fragment.selectTab(backToMainPagerFragmentEvent.selectTabId)
                                    }
                                }
                            }
                        }, IgnoreThrowableAction1())
        )
        addSubscription(
                bindActivity(GKEventBus.createObservable(NotificationReceivedEvent::class.java))
                        .subscribe(object : CatchThrowableAction1<NotificationReceivedEvent>() {

                            override fun catchThrowableCall(notificationReceivedEvent: NotificationReceivedEvent) {
                                JPushNotificationHelper.getInstance().receiveNotification(this@MainActivity,
                                        notificationReceivedEvent.intent)
                            }
                        }, IgnoreThrowableAction1())
        )
        addSubscription(
                bindActivity(GKEventBus.createObservable(GuideTagFragmentRemoveEvent::class.java))
                        .subscribe(object : Action1<GuideTagFragmentRemoveEvent> {

                            override fun call(event: GuideTagFragmentRemoveEvent) {
                                // Always builds a new MainPagerFragment; the arguments?. call
                                // means the commit flag is set only when newInstance has already
                                // created an arguments bundle.
                                replaceFragment(MainPagerFragment.newInstance(saFrom).apply {
                                    arguments?.putBoolean(HomePageFragment.ARG_GUIDE_TAG_FROM_COMMIT, event.isFromCommit)
                                })
                            }
                        }, IgnoreThrowableAction1())
        )
        addSubscription(
                bindActivity(GKEventBus.createObservable(CompleteCheckingUpdateAutomaticallyEvent::class.java))
                        .subscribe(object : Action1<CompleteCheckingUpdateAutomaticallyEvent> {

                            // The guide-tag prompt is not shown directly from initView; it waits
                            // for this event, so it depends on the update check started in
                            // initSDK.
                            override fun call(event: CompleteCheckingUpdateAutomaticallyEvent) {
                                showGuideTagFragment()
                            }
                        }, IgnoreThrowableAction1())
        )

        // 用外部浏览器打开链接
        addSubscription(
            bindActivity(GKEventBus.createObservable(BrowseExternalUrlEvent::class.java))
                .subscribe(object : CatchThrowableAction1<BrowseExternalUrlEvent>() {
                    override fun catchThrowableCall(browseExternalUrlEvent: BrowseExternalUrlEvent) {
                        // Uri.parse does not validate the string; if no installed app handles
                        // ACTION_VIEW for it, startActivity throws ActivityNotFoundException.
                        val url = Uri.parse(browseExternalUrlEvent.url)
                        val intent = Intent(Intent.ACTION_VIEW, url)
                        startActivity(intent)
                    }
                }, IgnoreThrowableAction1())
        )
        MeetPayHelper.init(this)
        RecommendedMentorsBindHelper.initSubscription()
        MentorObserverHelper.init(this)
    }

    /**
     * Scans only fragments added directly to supportFragmentManager, so a login fragment nested as
     * a child fragment would not count.
     */
    private fun isLoggingIn(): Boolean {
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is PrivacyPolicyFragment || fragment is WeixinLoginFragment) {
                return true
            }
        }
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // On recreation FragmentManager restores the existing fragments, so the first screen is
        // chosen only when there is no saved state, which keeps screens from being added twice.
        if (savedInstanceState == null) {
            val isConfirmed = SharedPreferencesHelper.getBoolean("is_privacy_policy_confirmed")
            if (!isConfirmed) {
                // Without consent the privacy fragment goes in the top container with an empty
                // from. With consent, a false isfirststart flag shows NewGuideFragment in the top
                // container; otherwise the main pager goes in the regular container.
                replaceTopFragment(PrivacyPolicyFragment.newInstance(""))
            } else {
                val isFirstStart = SharedPreferencesHelper.getBoolean("isfirststart")
                if (!isFirstStart) {
                    replaceTopFragment(NewGuideFragment.newInstance())
                } else {
                    replaceFragment(MainPagerFragment.newInstance(saFrom))
                }
            }
        }
        // Runs on restored starts too, because the entrance view visibility is not restored from
        // the saved fragment state.
        initDevelopHelperEntrance()
    }

    /**
     * Recomputed from the current intent each time it is read, so after onNewIntent it reflects
     * the new intent: "message_link" for a homepage-type intent, otherwise null.
     */
    private val saFrom: String?
        get() = if (Jump2PageHelper.isFromHomepageType(intent)) "message_link" else null

    private fun showGuideTagFragment() {
        // IS_FIRST_LOGIN defaults to true when it has never been written; the guide appears only
        // while that flag is true and the account is not valid.
        if (SharedPreferencesHelper.getBoolean("IS_FIRST_LOGIN", true)) {
            val accountHelper = AccountHelper.getInstance()
            if (!accountHelper.isAccountValid()) {
                GuideTagFragment.newInstance().show()
            }
        }
    }

    private fun initDevelopHelperEntrance() {
        val channel = ChannelHelper.getChannel()
        // Only the QDDEV_TEST channel makes the entrance visible; for any other channel the view
        // keeps the visibility set in the layout.
        if ("QDDEV_TEST" == channel) {
            val textViewDevelopHelperEntrance: TextView = findViewById(R.id.text_view_develop_helper_entrance)
            textViewDevelopHelperEntrance.visibility = View.VISIBLE
            // The drag listener lets the entrance be moved inside its frame, and the click
            // listener opens the helper.
            textViewDevelopHelperEntrance.setOnTouchListener(FrameLayoutDragTouchListener())
            textViewDevelopHelperEntrance.setOnClickListener(object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View) {
                    // Checks only the fragment currently in the main container, identified by
                    // containerId.
                    val fragment = supportFragmentManager.findFragmentById(containerId)
                    if (fragment !is DevelopHelperFragment) {
                        // 避免多个DevelopHelperFragment叠加产生问题
                        DevelopHelperFragment.newInstance().show()
                    }
                }
            })
        }
    }

    /**
     * When BackPressActivityUtils reports back as not allowed, the press is swallowed. A fragment
     * in the top container, such as the privacy or new-guide screen, sends the app to the
     * background instead of going back.
     */
    override fun onBackPressed() {
        if (!BackPressActivityUtils.isBackPressable()) {
            return
        }
        if (getTopFragment() != null) {
            moveTaskToBack(true)
        } else {
            val fragment = getFragment()
            // The current fragment gets the first chance; if it returns true the press is consumed
            // and the keyboard is left as it is.
            if (fragment is OnBackPressedListener) {
                if ((fragment as OnBackPressedListener).onBackPressed()) {
                    return
                }
            }
            // With back-stack entries, the default handling pops one; with none, the task moves to
            // the background instead of finishing, so the activity survives. The soft keyboard is
            // hidden in both cases.
            if (getBackStackEntryCount() > 0) {
                super.onBackPressed()
            } else {
                moveTaskToBack(true)
            }
            KeyboardUtils.hideSoftInput(this)
        }
    }

    override fun onStart() {
        super.onStart()
        // Not guarded by the consent flag like onStop, but before consent the interface is still
        // null, so this does nothing.
        pHuaweiPushInterface?.onStart(this)
    }

    override fun onResume() {
        super.onResume()
        // The flag is read on every resume, so consent given during a session turns on JPush
        // resume tracking and the profile update from the next onResume onward.
        val isConfirmed = SharedPreferencesHelper.getBoolean("is_privacy_policy_confirmed")
        if (isConfirmed) {
            JPushInterface.onResume(this)
            val context: Activity = this
            AppNotificationHelper.updateSaProfile(context)
        }
    }

    override fun onPause() {
        super.onPause()

        val isConfirmed = SharedPreferencesHelper.getBoolean("is_privacy_policy_confirmed")
        if (isConfirmed) {
            JPushInterface.onPause(this)
        }
    }

    override fun onStop() {
        super.onStop()
        val isConfirmed = SharedPreferencesHelper.getBoolean("is_privacy_policy_confirmed")
        if (isConfirmed) {
            pHuaweiPushInterface?.onStop(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A newer MainActivity may already have replaced _parent; clearing it only when it still
        // points here keeps that newer reference.
        if (_parent === this) {
            _parent = null
        }
    }

    /**
     * Order is push notification, then update message, then Jump2Page routing, all skipped without
     * consent; only the routing step is told whether the intent is new.
     */
    private fun handleIntent(isNewIntent: Boolean) {
        val intent = intent
        val isConfirmed = SharedPreferencesHelper.getBoolean("is_privacy_policy_confirmed")
        if (null != intent && isConfirmed) {
            // handle push notification
            JPushNotificationHelper.getInstance().openNotification(this, intent)

            // handle update message
            AppUpdateHelper.handleIntent(this, intent)

            // handle Jump2Page RouteTable
            Jump2PageHelper.handleIntent(this, intent, isNewIntent)
        }
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // handleIntent reads getIntent(), so the new intent must be stored first or the old launch
        // intent would be handled again.
        setIntent(intent)
        handleIntent(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val isConfirmed = SharedPreferencesHelper.getBoolean("is_privacy_policy_confirmed")
        // Only request code 10001 is forwarded to the push interface, and only after consent;
        // every other result goes to the base class alone.
        if (requestCode == 10001 && isConfirmed) {
            pHuaweiPushInterface?.onActivityResult(this, requestCode, resultCode, data)
        }
    }

    private fun registerDynamicSuperProperties() {
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun getContainerId(): Int {
        return R.id.frame_layout_fragment
    }

    /**
     * initView places the privacy and new-guide screens through replaceTopFragment and the main
     * pager through replaceFragment, and onBackPressed treats any top fragment as a reason to move
     * the task to the background.
     */
    override fun getTopContainerId(): Int {
        return R.id.frame_layout_top_fragment
    }

}
