/*
 * Turns star-mentor and like-comment requests posted on GKEventBus into API calls, then posts the
 * flipped state back on the bus. Call init first: it stores the activity and subscribes both event
 * streams through that activity's addSubscription and bindActivity. Each accepted event runs one
 * API call, choosing delete when the item is already starred or liked and post otherwise. On
 * success it broadcasts a result event carrying the new state. If the stored activity is null or
 * cleared, each step does nothing, and calling init again replaces the activity and adds a fresh
 * pair of subscriptions.
 */
package com.veltadex.mentor.feature.mentor.controller.helper

import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.activity.GKActivity
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.mentor.util.MentorApiUtils
import com.veltadex.mentor.feature.mentor.view.event.MentorStarStatusChangedEvent
import com.veltadex.mentor.feature.mentor.view.event.PostLikeCommentEvent
import com.veltadex.mentor.feature.mentor.view.event.PostLikeCommentSuccessfullyEvent
import com.veltadex.mentor.feature.mentor.view.event.StarMentorEvent

import java.lang.ref.WeakReference

/**
 *
 * 提供部分响应事件的 Observer 服务
 *
 */
object MentorObserverHelper {
    private val TAG = MentorObserverHelper::class.java.simpleName

    /**
     * The activity is held weakly, so this singleton does not keep it alive; it stays null until
     * init runs.
     */
    private var gkActivityWeakReference: WeakReference<GKActivity>?=null

    /**
     * The reference must be set before addSubscription, because both observe methods read it and
     * skip subscribing when it is null.
     */
    fun init(gkActivity: GKActivity) {
        gkActivityWeakReference = WeakReference(gkActivity)

        addSubscription()
    }

    private fun addSubscription() {
        observeStarMentorEvent()
        observeLikeCommentEvent()
    }

    /**
     * The filter drops events whose mentorId is null or empty and runs the account check on each
     * event, which is why handleStarMentor can use mentorId!!.
     */
    private fun observeStarMentorEvent() {
        gkActivityWeakReference?.get()?.run {
            addSubscription(
                    bindActivity(GKEventBus.createObservable(StarMentorEvent::class.java))
                            .filter { !it.mentorId.isNullOrEmpty() && AccountHelper.getInstance().isAccountValidAuto(TAG)}
                            .subscribe(
                                    { handleStarMentor(it) },
                                    IgnoreThrowableAction1()
                            )
            )
        }
    }

    /**
     * Only a null targetId is filtered out, so an empty id still reaches the API call in
     * handleLikeComment.
     */
    private fun observeLikeCommentEvent() {
        gkActivityWeakReference?.get()?.run {
            addSubscription(
                    bindActivity(GKEventBus.createObservable(PostLikeCommentEvent::class.java))
                            .filter { it.targetId != null && AccountHelper.getInstance().isAccountValidAuto(TAG) }
                            .subscribe(
                                    { handleLikeComment(it) },
                                    IgnoreThrowableAction1()
                            )
            )
        }
    }

    /**
     * A star value of true means the mentor is already starred, so the delete call runs. Otherwise
     * the post call runs, and only a response with ok == true passes. For example, star=false with
     * id "m1" posts the star, vibrates, then sends MentorStarStatusChangedEvent("m1", true).
     */
    private fun handleStarMentor(starMentorEvent: StarMentorEvent) {
        gkActivityWeakReference?.get()?.run {
            addSubscription(
                    bindActivity(
                            if (starMentorEvent.star) {
                                MentorApiUtils.getDeleteStarMentorObservable(
                                        starMentorEvent.saMentorPageFrom,
                                        starMentorEvent.mentorId!!
                                )
                            } else {
                                MentorApiUtils.getPostStarMentorObservable(
                                        starMentorEvent.saMentorPageFrom,
                                        starMentorEvent.mentorId!!
                                ).filter { it?.ok == true }
                            }
                    )
                            .doOnNext {
                                // The vibration runs only when starring, never when unstarring,
                                // and passes 36 to VibratorHelper.
                                if (!starMentorEvent.star) {
                                    VibratorHelper.vibratorOneShot(this, 36)
                                }
                            }
                            .subscribe(
                                    {
                                        // This runs only after an item is emitted; errors go to
                                        // SimpleGKErrorHandler instead, and no status event is
                                        // posted.
                                        GKEventBus.post(
                                                MentorStarStatusChangedEvent(
                                                        starMentorEvent.mentorId,
                                                        !starMentorEvent.star
                                                )
                                        )
                                    },
                                    SimpleGKErrorHandler(this)
                            )
            )
        }
    }

    /**
     * This is the same toggle for comment likes: isLiked true deletes the like, and false posts
     * one. There is no ok filter here, so any emitted response posts
     * PostLikeCommentSuccessfullyEvent with !isLiked.
     */
    private fun handleLikeComment(postLikeCommentEvent: PostLikeCommentEvent) {
        gkActivityWeakReference?.get()?.run {
            addSubscription(
                    bindActivity(
                            if (postLikeCommentEvent.isLiked) {
                                MentorApiUtils.getDeleteCommentLikeObservable(postLikeCommentEvent.targetId!!)
                            } else {
                                MentorApiUtils.getPostCommentLikeObservable(postLikeCommentEvent.targetId!!)
                            }
                    ).subscribe(
                            {
                                GKEventBus.post(
                                        PostLikeCommentSuccessfullyEvent(
                                                postLikeCommentEvent.targetId,
                                                !postLikeCommentEvent.isLiked
                                        )
                                )
                            },
                            SimpleGKErrorHandler(this)
                    )
            )
        }
    }
}
