/*
 * Shows a floating view with the current conference session's duration, and tracks which activity
 * and views it works with. On ON_CREATE it keeps the owner activity and subscribes to conference
 * start and end events, each of which refreshes the duration text. initView must be called
 * separately to register the view and its duration TextView. show and hide fade the view in or
 * out, and the running animator is kept in the view's tag so a later call can cancel it. All
 * references are weak, so this singleton does not keep the activity or views alive.
 */
package com.veltadex.mentor.feature.maskedball.controller.helper

import android.animation.ObjectAnimator
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.veltadex.mentor.R
import com.veltadex.mentor.common.AppLogger
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.component.action.DefaultErrorAction
import com.veltadex.mentor.common.component.helper.EventBus
import com.veltadex.mentor.common.view.activity.GKActivity
import com.veltadex.mentor.core.maskedball.model.event.ConferenceEndedEvent
import com.veltadex.mentor.core.maskedball.model.event.ConferenceStartedEvent
import com.veltadex.mentor.feature.maskedball.view.fragment.GroupChatDetailFragment
import java.lang.ref.WeakReference

object VoiceChatFloatingViewHelper : LifecycleObserver {

    private fun subscribeEvents() {
        // If no activity was registered, or it has been collected, no subscriptions are made. Both
        // streams are wrapped with the activity's bindToLifecycle and registered with
        // addSubscription.
        activityRef?.get()?.also { activity ->
            activity.addSubscription(activity.bindToLifecycle(EventBus.observe(ConferenceStartedEvent::class.java))
                    .subscribe({
                        updateText()
                    }, DefaultErrorAction()))
            activity.addSubscription(activity.bindToLifecycle(EventBus.observe(ConferenceEndedEvent::class.java))
                    .filter {
                        // Only end events whose session is an exclusive chat refresh the text,
                        // while every start event does.
                        ConferenceHelper.getConferenceType(it.session) == ConferenceHelper.TYPE_EXCLUSIVE_CHAT
                    }
                    .subscribe({
                        updateText()
                    }, DefaultErrorAction()))
        }
    }

    /**
     * Replaced on each onCreate. Because the holder is a singleton, the weak reference is what
     * lets the activity be freed.
     */
    private var activityRef: WeakReference<GKActivity>? = null

    private var viewRef: WeakReference<View>? = null

    private var textViewRef: WeakReference<TextView>? = null

    /**
     * Strips a single leading "00:" so short sessions drop the hour field. For example, "00:12:34"
     * becomes "12:34" and "01:02:03" stays as it is. With no session it returns null, which clears
     * the text.
     */
    private fun formatDuration(): String? {
        val duration = ConferenceHelper.getSession()?.duration ?: return null
        return if (duration.startsWith("00:")) {
            duration.removePrefix("00:")
        } else {
            duration
        }
    }

    private val floatingView: View?
        get() = viewRef?.get()

    private val textView: TextView?
        get() = textViewRef?.get()

    private fun updateText() {
        // Does nothing until initView has supplied a view that is still alive.
        textView?.text = formatDuration()
    }

    fun isShowing(): Boolean {
        val view = floatingView
        // Returns false when the view was never registered or has been collected.
        return view != null && view.visibility == View.VISIBLE
    }

    fun show() {
        floatingView?.also { animateVisibility(it, View.VISIBLE) }
        // Refreshes the text right away so the view does not show a stale duration until the next
        // event.
        updateText()
    }

    fun hide() {
        floatingView?.also { animateVisibility(it, View.GONE) }
    }

    private fun animateVisibility(view: View?, visibility: Int) {
        // The view's tag holds the animator from the previous call. It is cancelled first so two
        // fades never run on the same view at once.
        val oldAnimator = view?.tag as? ObjectAnimator
        if (oldAnimator != null && oldAnimator.isRunning) {
            oldAnimator.cancel()
        }
        // The view is visible and is to be hidden, so it fades alpha from 1 to 0 over 200 ms. The
        // target visibility is passed to the listener.
        if (view != null && view.visibility == View.VISIBLE && visibility != View.VISIBLE) {
            ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.0F).apply {
                duration = 200L
                addListener(HideAnimatorListener(view, visibility))
                start()
                view.tag = this
            }
        } else if ((view != null && view.visibility == View.VISIBLE) || visibility != View.VISIBLE) {
            view?.visibility = visibility
            view?.tag = null
        } else {
            // The only remaining case is a hidden view that must become visible. It fades alpha
            // from 0 to 1.
            view?.also {
                ObjectAnimator.ofFloat(view, "alpha", 0.0F, 1.0F).apply {
                    duration = 200L
                    addListener(ShowAnimatorListener(view, visibility))
                    start()
                    view.tag = this
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(owner: LifecycleOwner?) {
        AppLogger.log("VoiceChatFloatingViewHelper", "onCreate")
        // If the owner is not a GKActivity the reference holds null, and subscribeEvents then does
        // nothing. setActivity must come before subscribeEvents.
        setActivity(owner as? GKActivity)
        subscribeEvents()
    }

    private fun setActivity(activity: GKActivity?) {
        this.activityRef = WeakReference(activity)
    }

    /**
     * Replaces any earlier view. The duration TextView is looked up once here. A click reads the
     * session at tap time and does nothing when there is none.
     */
    fun initView(view: View?) {
        viewRef = WeakReference(view)
        textViewRef = WeakReference(view?.findViewById(R.id.tv_duration))
        view?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                ConferenceHelper.getSession()?.also {
                    GroupChatDetailFragment.newInstance(it.groupId, it.conferenceId, it.hostId)
                            .show()
                }
            }
        })
    }
}
