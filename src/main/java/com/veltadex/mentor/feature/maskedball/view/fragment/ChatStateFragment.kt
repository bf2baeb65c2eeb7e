/*
 * Shows one child page inside R.id.container that matches the server state of a single application
 * to a chat event. onResume schedules a fetch after 300 ms when no detail is cached.
 * refreshChatState loads the application detail, then loads user info only when the state is
 * "confirmed", and updateFragment maps the state to a child page. Event-bus events for the same
 * topic re-run that mapping or apply a role confirmation locally. The detail is saved to the
 * instance state as JSON and restored in initData, so a restored fragment skips the fetch on
 * resume.
 */
package com.veltadex.mentor.feature.maskedball.view.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.veltadex.mentor.R
import com.veltadex.mentor.app.flashtalk.chat.event.ApplicationStateChangedEvent
import com.veltadex.mentor.app.flashtalk.chat.event.CalendarPermissionRequestEvent
import com.veltadex.mentor.app.flashtalk.chat.event.ChatRoleConfirmedEvent
import com.veltadex.mentor.app.flashtalk.chat.event.ClosePageEvent
import com.veltadex.mentor.app.flashtalk.chat.event.NotificationPermissionReturnEvent
import com.veltadex.mentor.app.flashtalk.chat.event.PermissionGrantedEvent
import com.veltadex.mentor.app.flashtalk.chat.util.ChatMessageSender
import com.veltadex.mentor.app.flashtalk.chat.util.StartTimeFormatter
import com.veltadex.mentor.app.network.error.ErrorHandler
import com.veltadex.mentor.app.notification.helper.NotificationPermissionHelper
import com.veltadex.mentor.common.SessionListener
import com.veltadex.mentor.common.rx.action.DefaultErrorAction
import com.veltadex.mentor.common.rx.bus.EventBus
import com.veltadex.mentor.common.util.TimeUtils
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.calendarevent.CalendarEventLoader
import com.veltadex.mentor.mentorflashtalkv1.FlashTalkV1ApiClient
import com.veltadex.mentor.mentorflashtalkv1.api.FlashTalkV1Api
import com.veltadex.mentor.mentorflashtalkv2.ApiClient
import com.veltadex.mentor.mentorflashtalkv2.api.FlashTalkApi
import com.veltadex.mentor.mentorflashtalkv2.model.ApplicationDetail
import com.veltadex.third.sensorsanalytics.SensorsAnalyticsTracker
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import java.util.HashMap
import java.util.concurrent.TimeUnit

class ChatStateFragment : FDFragment(), SessionListener {

    private var topicId: String? = null
    /**
     * Readable from outside but assigned only from the arguments in initData.
     */
    var applicationId: String? = null
        private set
    private var saFrom: String? = null

    /**
     * Null means not loaded yet. The state, content and role flag in this object decide which
     * child page is shown.
     */
    private var applicationDetail: ApplicationDetail? = null

    /**
     * Guard that keeps refreshChatState from starting a second request while one is running.
     */
    private var isRetrievingData = false
    /**
     * Stays null unless user info was fetched, which happens only in the confirmed state. The
     * confirmed-state page then treats null as a new user (true).
     */
    private var isNewUser: Boolean? = null

    /**
     * Returns the last fragment in the child manager's list. When no page applies, this is the one
     * that gets removed.
     */
    private fun findCurrentFragment(): Fragment? {
        val list = childFragmentManager.fragments
        return if (list.isNotEmpty())
            list[list.size - 1]
        else
            null
    }

    /**
     * Runs on ClosePageEvent. It goes through updateFragment with showPv false, so no page-view
     * event is tracked for this switch.
     */
    private fun gotoChatGuide() {
        val name = applicationDetail?.content?.id
        val status = applicationDetail?.chatId
        updateFragment(ChatSignInfoFragment.newInstance(name, applicationId, status, true), false)
    }

    /**
     * Checks are made in order. An unconfirmed role gives the role page. A granted calendar
     * permission, or a true result from checkPermission, leads to the notification check.
     * Otherwise the calendar-permission page is shown. Example: role confirmed, calendar granted,
     * notifications off gives RequestNotificationPermissionFragment.
     */
    private fun getFragmentOfConfirmedState(): Fragment? {
        val calendarEventPermissionGranted = CalendarEventLoader.isPermissionGranted()
        val isChatRoleConfirmed = applicationDetail?.chatRoleConfirmed ?: false

        // A calendar event is attempted before the child is chosen, so this runs on every
        // confirmed-state render while the calendar permission is granted.
        if (isChatRoleConfirmed && calendarEventPermissionGranted) {
            tryToAddCalendarEventIfNeed()
        }
        return when {
            !isChatRoleConfirmed ->
                return ConfirmChatRoleFragment.newInstance(applicationId!!)
            // checkPermission is only reached when the permission was not already granted.
            // context!! requires the fragment to be attached.
            calendarEventPermissionGranted || CalendarEventLoader.checkPermission(context!!) -> {
                // Comparing with != true makes a null result count as notifications disabled.
                if (NotificationPermissionHelper.isNotificationEnabled(activity) != true) {
                    val text = applicationDetail?.content?.startTime
                    return RequestNotificationPermissionFragment.newInstance(StartTimeFormatter.format(text))
                }
                return ChatSignInfoFragment.newInstance(applicationDetail?.content?.id, applicationId, applicationDetail?.chatId, isNewUser ?: true, StartTimeFormatter.format(applicationDetail?.content?.startTime))
            }
            else ->
                return RequestCalendarPermissionFragment.newInstance(StartTimeFormatter.format(applicationDetail?.content?.startTime))
        }
    }

    /**
     * Returns without adding an event if the content name or start time is empty, or if the start
     * time cannot be parsed. The event title is a string resource formatted with the content name.
     */
    private fun tryToAddCalendarEventIfNeed() {
        val title = applicationDetail?.content?.name
        val startTime = applicationDetail?.content?.startTime
        if (title.isNullOrEmpty() || startTime.isNullOrEmpty()) return
        val startTimestamp = TimeUtils.parseTimestamp(startTime)
        if (startTimestamp == null) return
        val text = context!!.getString(R.string.chat_calendar_event_title).format(title)

        CalendarEventLoader.addCalendarEvent(context!!, text, startTimestamp)
    }

    /**
     * Any state not listed here, including a null detail, yields null, and the current child page
     * is then removed. Pages chosen here are tracked as page views.
     */
    private fun updateFragment() {
        val newFragment: Fragment? = when (applicationDetail?.state) {
            "waiting_confirm" -> JoinChatConfirmFragment.newInstance(applicationId!!, applicationDetail?.content)
            "group_failure" -> {
                val title = getString(R.string.join_room_failure_text)
                // Uses the server's failure description when it is non-empty, otherwise the
                // default failure text.
                val text = if (applicationDetail?.failureDescription?.isNotEmpty() == true) applicationDetail?.failureDescription else getString(R.string.join_chat_failure_text)
                JoinRoomFailureFragment.newInstance(title, text)
            }
            "forbidden" -> {
                val title = getString(R.string.chat_state_forbidden_text)
                val text = getString(R.string.chat_forbidden_description)
                JoinRoomFailureFragment.newInstance(title, text)
            }
            "black" -> {
                JoinChatFailureFragment.newInstance()
            }
            "confirmed" -> {
                getFragmentOfConfirmedState()
            }
            "canceled_timeout", "canceled" -> {
                // state is non-null here because it just matched one of the two cancel strings.
                val joinRoomStatus = applicationDetail!!.state
                JoinRoomCancelFragment.create(joinRoomStatus!!)
            }
            else -> null
        }
        updateFragment(newFragment, true)
    }

    /**
     * A null page removes the last child, and a non-null page replaces whatever is in
     * R.id.container. FragmentTransaction.commit is asynchronous, so the swap happens later on the
     * main thread.
     */
    private fun updateFragment(newFragment: Fragment?, showPv: Boolean = false) {
        if (newFragment == null) {
            val existFragment = findCurrentFragment()
            if (existFragment != null) {
                childFragmentManager.beginTransaction()
                    .remove(existFragment)
                    .commit()
            }
        } else {
            if (showPv) saChildFragmentPV(applicationDetail)
            childFragmentManager.beginTransaction()
                .replace(R.id.container, newFragment)
                .commit()
        }
    }

    /**
     * Requests the detail for applicationId with null as the first argument. Work is subscribed on
     * the io scheduler.
     */
    private fun getApplicationObservable(): Observable<ApplicationDetail> {
        return ApiClient.getInstance()
                .create(FlashTalkApi::class.java)
                .getApplicationDetail(null, applicationId)
                .subscribeOn(Schedulers.io())
    }

    /**
     * Updates the cached detail in place instead of refetching. The fields must be set before
     * updateFragment so the confirmed-state logic sees the role as confirmed and picks a page past
     * the role step. ApplicationStateChangedEvent notifies other bus listeners.
     */
    private fun performUpdateAfterConfirmChatRole(factor: String?, text: String?) {
        applicationDetail?.chatId = factor
        applicationDetail?.chatRoleConfirmed = true
        sendSysInfoMessage(applicationDetail?.chatId, text)
        EventBus.post(ApplicationStateChangedEvent(applicationId = applicationId))
        updateFragment()
    }

    /**
     * Outside the confirmed state this emits null without a network call. Otherwise it inverts
     * isOldUser: false becomes true, and a null user info or null field becomes null.
     */
    private fun retrieveNewUserInfo(): Observable<Boolean?> {
        return if (needRetrieveNewUserInfo())
            FlashTalkV1ApiClient.getInstance()
                    .create(FlashTalkV1Api::class.java)
                    .getUserInfo(null)
                    .subscribeOn(Schedulers.io())
                    .map { userInfo -> userInfo?.isOldUser?.not() }
        else
            Observable.just<Boolean?>(null)
    }

    /**
     * Reads the cached detail, so the new detail must already be stored when this runs.
     */
    private fun needRetrieveNewUserInfo(): Boolean = (applicationDetail?.state == "confirmed")

    /**
     * Requests never overlap: a refresh while one is in flight is dropped. The flag is cleared
     * when the user-info step emits, just before the child page is rebuilt, or when a request fails.
     */
    private fun refreshChatState() {
        if (isRetrievingData) return
        isRetrievingData = true
        val job = bindFragment(getApplicationObservable())
                .flatMap { detail ->
                    applicationDetail = detail
                    retrieveNewUserInfo()
                }
                .doOnNext { newUser ->
                    isRetrievingData = false
                    isNewUser = newUser
                }
                .doOnError { isRetrievingData = false }
                .subscribe({
                    updateFragment()
                }, ErrorHandler(this))
        addSubscription(job)
    }


    /**
     * Does nothing if either the chat id or the nickname is empty. The text is the nickname
     * followed by a fixed suffix. The subscription is not passed to addSubscription.
     */
    private fun sendSysInfoMessage(chatId: String?, userName: String?) {
        if (userName.isNullOrEmpty() || chatId.isNullOrEmpty()) return
        ChatMessageSender.sendTextMessage(chatId, "$userName进来了")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 { }, DefaultErrorAction())

    }

    override fun getCustomTag() = ChatStateFragment::class.java.simpleName + "@topic:" + arguments?.getString(ARG_TOPIC_ID)

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        saFrom = arguments?.getString("from")
        topicId = arguments?.getString(ARG_TOPIC_ID)
        applicationId = arguments?.getString(ARG_APPLICATION_ID)

        // Stays null when there is no saved state or no saved JSON, which makes onResume fetch
        // from the server.
        var detail: ApplicationDetail? = null
        if (savedInstanceState != null) {
            savedInstanceState.getString(ARG_APPLICATION_DETAIL)?.let {
                detail = GsonInstrumentation.fromJson(Gson(), it, ApplicationDetail::class.java)
            }
        }
        applicationDetail = detail

    }

    /**
     * Most filters match both topicId and applicationId, so fragments for other applications
     * ignore these events.
     */
    override fun initSubscription() {
        super.initSubscription()
        addSubscription(
                bindFragment(EventBus.toObservable(PermissionGrantedEvent::class.java))
                        .filter { it.topicId == topicId && it.applicationId == applicationId }
                        .subscribe({ updateFragment() }, DefaultErrorAction()))

        addSubscription(
                bindFragment(EventBus.toObservable(ChatRoleConfirmedEvent::class.java))
                        .filter { it.topicId == topicId && it.applicationId == applicationId }
                        .subscribe({
                            performUpdateAfterConfirmChatRole(it.chatId, it.mentorNickname)
                        }, DefaultErrorAction()))

        addSubscription(
                bindFragment(EventBus.toObservable(ClosePageEvent::class.java))
                        .filter { it.topicId == topicId && it.applicationId == applicationId }
                        .subscribe({ gotoChatGuide() }, DefaultErrorAction()))

        // This filter matches topicId only. It passes events from "confirmed", or events with an
        // empty from while the cached state is "confirmed".
        addSubscription(
                bindFragment(EventBus.toObservable(CalendarPermissionRequestEvent::class.java))
                        .filter { it.topicId == topicId && (it.from == "confirmed" || (it.from == "") && applicationDetail?.state == "confirmed") }
                        .subscribe({ updateFragment() }, DefaultErrorAction()))

        addSubscription(
            bindFragment(EventBus.toObservable(NotificationPermissionReturnEvent::class.java))
                .filter { it.applicationId == applicationId && it.topicId == topicId }
                .subscribe(Action1 { updateFragment() }, DefaultErrorAction())
        )
    }


    /**
     * If the activity holds the detail fragment for this topic, it pops back to it without
     * removing it; otherwise it pops one entry. It always returns true, consuming the back press.
     */
    override fun onBackPressed(): Boolean {
        val sfm = activity?.supportFragmentManager
        val tag = MaskedBallDetailFragment::class.java.simpleName + "@topic:" + this.topicId
        if (sfm?.findFragmentByTag(tag) == null)
            popBackStack(1)
        else popBackStack(tag, false)
        return true
    }

    override fun onResume() {
        super.onResume()
        // Once a detail is cached, resuming does not fetch again. Later updates come only from bus
        // events.
        if (applicationDetail == null) {
            addSubscription(
                    bindFragment(Observable.timer(300, TimeUnit.MILLISECONDS))
                            .subscribe(Action1 { refreshChatState() }, DefaultErrorAction()))
        }
    }

    override fun saveInstanceState(outState: Bundle?) {
        super.saveInstanceState(outState)
        val add = applicationDetail
        if (add != null && outState != null) {
            // Saved under the same key that initData reads back with Gson.
            outState.putString(ARG_APPLICATION_DETAIL, GsonInstrumentation.toJson(Gson(), add))
        }
    }

    override fun getViewLayoutId() = R.layout.fragment_chat_state

    /**
     * view_scene2 is added only in the confirmed state, with a different fixed label depending on
     * whether the role is confirmed. Other states leave it out.
     */
    private fun saChildFragmentPV(add: ApplicationDetail?) {
        add ?: return
        val prop = HashMap<String, Any?>()

        prop["scene"] = "快闪聊天"
        prop["view_scene"] = "报名审核流程"

        val confirmed = add.state == "confirmed"
        val confirmChatRole = add.chatRoleConfirmed ?: false
        val text = if (confirmed && confirmChatRole)
            "进入本场聚会" else if (confirmed && !confirmChatRole) "选择头像" else null

        if (!text.isNullOrEmpty()) {
            prop["view_scene2"] = text
        }
        prop["page_status"] = add.state
        val flag = add.content

        prop["content_id"] = flag?.id
        prop["content_name"] = flag?.name
        prop["start_time"] = flag?.startTime
        prop["from"] = saFrom

        SensorsAnalyticsTracker.getInstance().track("", prop)
    }

    /**
     * Returns false when there is no previous detail, and true when the state differs. Within
     * "confirmed" it is true only when chatRoleConfirmed changed, for example false to true.
     */
    private fun isChatStateChanged(current: ApplicationDetail, old: ApplicationDetail?): Boolean {
        return when (old) {
            null -> false
            else -> when {
                current.state != old.state -> true
                // confirmed
                current.state == old.state && current.state == "confirmed" -> {
                    (current.chatRoleConfirmed != old.chatRoleConfirmed)
                }
                else -> false
            }
        }
    }

    companion object {

        private const val ARG_APPLICATION_DETAIL = "application-detail"
        private const val ARG_TOPIC_ID = "topic-id"
        private const val ARG_APPLICATION_ID = "application-id"

        /**
         * from is stored under the literal key "from", which initData reads into saFrom for
         * analytics.
         */
        fun newInstance(topicId: String, applicationId: String, from: String? = null): ChatStateFragment {

            val bundle = Bundle()
            bundle.putString("from", from)
            bundle.putString(ARG_TOPIC_ID, topicId)
            bundle.putString(ARG_APPLICATION_ID, applicationId)
            val fragment = ChatStateFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
