/*
 * Tapped mentors wait in a pending map until a bind request for them succeeds. One request per
 * pending id is sent when a mentor is added, and on each LoginSuccessfullyEvent once
 * initSubscription has run. init must come before initSubscription, because the login subscription
 * is tied to the activity held by the weak reference; without it there is no login retry. A
 * separate in-flight set stops an id from getting a second request while its first is still open,
 * and both collections are guarded by the pendingMentors lock.
 */
package com.veltadex.mentor.feature.customerservice.controller

import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.activity.GKActivity
import com.veltadex.mentor.feature.common.model.event.LoginSuccessfullyEvent
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.customerservice.model.event.BindRecommendedMentorListSuccessfullyEvent
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import com.veltadex.mentor.mentorv1.api.MENTORApi
import com.veltadex.mentor.mentorv1.model.RecommendBind
import rx.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * Binds mentors that customer service recommended (mentor cards tapped in the chat) to the
 * user's recommendation list. Taps made while logged out wait until the next login.
 */
object RecommendedMentorsBindHelper {

    private val TAG = RecommendedMentorsBindHelper::class.java.simpleName

    /**
     * Held weakly so this object does not keep the activity alive; once it is gone, requests run
     * without being bound to any activity.
     */
    private var gkActivityWeakReference: WeakReference<GKActivity>? = null

    /** mentor id → utm source of the card, waiting to be bound. */
    private val pendingMentors = LinkedHashMap<String, String?>()

    /** Mentor ids whose bind request has been sent and has not finished yet. */
    private val inFlightMentors = HashSet<String>()

    fun init(gkActivity: GKActivity) {
        gkActivityWeakReference = WeakReference(gkActivity)
    }

    fun initSubscription() {
        gkActivityWeakReference?.get()?.run {
            addSubscription(bindActivity(GKEventBus.createObservable(LoginSuccessfullyEvent::class.java))
                    .subscribe({ bindPendingMentors() }, IgnoreThrowableAction1()))
        }
    }

    fun bindRecommendedMentor(mentorId: String?, source: String?) {
        if (mentorId.isNullOrEmpty()) return
        // Repeated taps on the same mentor keep one entry, holding the latest source.
        synchronized(pendingMentors) { pendingMentors[mentorId] = source }
        bindPendingMentors()
    }

    private fun bindPendingMentors() {
        if (!AccountHelper.getInstance().isAccountValid()) return
        // The snapshot is taken and marked in flight under one lock, so two calls cannot both send
        // the same id.
        val mentors = synchronized(pendingMentors) {
            LinkedHashMap(pendingMentors.filterKeys { it !in inFlightMentors }).also { inFlightMentors.addAll(it.keys) }
        }
        for ((mentorId, source) in mentors) {
            val recommendBind = RecommendBind()
            recommendBind.mentorId = mentorId
            recommendBind.source = source
            val observable = Mentorv1NetManager.getInstance()
                    .create(MENTORApi::class.java)
                    .postRecommendedMentorsBind(null, recommendBind)
                    .subscribeOn(Schedulers.io())
            // When the activity is gone the request runs unbound. Either way the id leaves the
            // in-flight set when the subscription ends, so a failed request stays pending and is
            // sent again at the next login or tap.
            val activity = gkActivityWeakReference?.get()
            (activity?.bindActivity(observable) ?: observable)
                    .doOnUnsubscribe { synchronized(pendingMentors) { inFlightMentors.remove(mentorId) } }
                    .subscribe({
                        // Only a successful bind removes the id from the pending map.
                        synchronized(pendingMentors) { pendingMentors.remove(mentorId) }
                        GKEventBus.post(BindRecommendedMentorListSuccessfullyEvent())
                    }, IgnoreThrowableAction1())
        }
    }
}
