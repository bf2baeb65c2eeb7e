/*
 * Shows an incoming voice-chat prompt for one topic, built from the argument bundle that
 * newInstance creates. initData decodes the topic, starts ringing audio, registers a ringer-mode
 * receiver, starts a one-minute timer and loads the topic's missed-call record. clearData stops
 * the audio, unregisters the receiver, cancels the timer and clears the connecting flag. Declining
 * saves the missed-call count at INCOMING_LIMIT and posts a GroupStateEvent, while accepting
 * requests audio and storage permissions before joining the conference, and both then dismiss.
 * hasReachedMissCallLimit reads the same stored record without needing an instance.
 */
package com.veltadex.mentor.feature.maskedball.view.dialog

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.DialogFragment
import androidx.transition.ChangeBounds
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.api.model.Topic
import com.veltadex.mentor.common.GKLog as AppLogger
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.component.permission.PermissionRequester
import com.veltadex.mentor.common.model.helper.GKEventBus as EventBus
import com.veltadex.mentor.common.storage.DraftStorageHelper
import com.veltadex.mentor.common.view.dialogfragment.ZHRxDialogFragment
import com.veltadex.mentor.core.groupchat.model.MissCallDraft
import com.veltadex.mentor.core.groupchat.model.event.GroupStateEvent
import com.veltadex.mentor.core.sensors.tracker.event.EventTracker
import com.veltadex.mentor.feature.maskedball.controller.helper.CallAudioHelper
import com.veltadex.mentor.feature.maskedball.controller.helper.ConferenceHelper
import com.newrelic.agent.android.instrumentation.GsonInstrumentation

class IncomingDialogFragment : ZHRxDialogFragment() {

    var isAnimationPlayed = false
    var isConstraintLayoutCompleted = false
    var isImageViewZaiHLayoutCompleted = false
    var isTextViewSubjectLayoutCompleted = false

    private var chatId: String? = null

    var applicationId: String? = null

    var topic: Topic? = null

    /**
     * Missed-call record keyed by topic id. The helper is created only in readMissCallDraft and
     * stays null when the topic has no id, in which case later saves and deletes are skipped.
     */
    private var missCallDraft: MissCallDraft? = null
    private var missCallDraftHelper: DraftStorageHelper<MissCallDraft>? = null

    private var constraint_layout: ConstraintLayout? = null
    private var image_view_zaih: ImageView? = null
    private var text_view_chat_subject: TextView? = null
    private var constrain_layout_bottom: ConstraintLayout? = null
    private var image_view_negative: ImageView? = null
    var lottie_animation_view_positive: LottieAnimationView? = null

    /**
     * Created with the fragment, started in initData and cancelled in clearData; both durations
     * passed are MAX_TIME_RINGING_OVERTIME.
     */
    private val countDownTimer: CountDownTimer = IncomingCountDownTimer(this, MAX_TIME_RINGING_OVERTIME, MAX_TIME_RINGING_OVERTIME)

    /**
     * Shared by the decline and accept buttons. Every click, matched or not, ends with
     * dismissAllowingStateLoss, which still dismisses after the host's state has been saved
     * instead of throwing.
     */
    private val gkOnClickListener: GKOnClickListener = object : GKOnClickListener() {
        override fun onClick(viewId: Int, view: View) {
            when (viewId) {
                R.id.image_view_negative -> {
                    // Sets the count straight to INCOMING_LIMIT, so a single decline makes
                    // hasReachedMissCallLimit return true for this topic.
                    writeMissCallDraft(INCOMING_LIMIT)
                    EventTracker.trackEvent("refuseVoiceChat", topic?.id, topic?.title, topic?.type, "拒绝")//埋点
                    EventBus.post(
                            GroupStateEvent(topic?.id, applicationId)
                    )
                }
                R.id.lottie_animation_view_positive -> {
                    joinConference(topic?.id, applicationId, chatId)
                    EventTracker.trackEvent("openVoiceChat", topic?.id, topic?.title, topic?.type, "接听")//埋点
                }
                else -> {
                }
            }
            dismissAllowingStateLoss()
        }
    }

    private val transitionListener = IncomingTransitionListener(this)

    private val onLayoutChangedListener: View.OnLayoutChangeListener = IncomingLayoutChangeListener(this)

    private val receiver: BroadcastReceiver = RingerModeReceiver()

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_fragment_incoming
    }

    /**
     * Re-applies the constraints declared in dialog_fragment_incoming through a delayed
     * ChangeBounds transition. Any difference between the current layout and those constraints
     * animates over 500 ms with an overshoot, and transitionListener receives the transition
     * events. Does nothing before initView or after clearView, when constraint_layout is null.
     */
    fun applyAnim() {
        constraint_layout?.also { constraintLayout ->
            val constraintSet = ConstraintSet()
            constraintSet.clone(context, R.layout.dialog_fragment_incoming)

            val transition: Transition = ChangeBounds()
            transition.setDuration(500L)
            transition.setInterpolator(OvershootInterpolator())
            transition.addListener(transitionListener)
            TransitionManager.beginDelayedTransition(constraintLayout, transition)
            constraintSet.applyTo(constraintLayout)
        }
    }

    /**
     * Counterpart of initData. The receiver must already be registered, because Android throws
     * IllegalArgumentException when asked to unregister a receiver it doesn't know.
     */
    override fun clearData() {
        super.clearData()
        ConferenceHelper.setConnecting(false)

        context?.also { context ->
            CallAudioHelper.stop(context)
            unRegisterReceiver(context)
        }

        countDownTimer.cancel()
    }

    /**
     * Drops every view reference so the fragment doesn't keep the destroyed layout alive.
     */
    override fun clearView() {
        super.clearView()

        constraint_layout = null
        image_view_zaih = null
        constrain_layout_bottom = null
        text_view_chat_subject = null
        image_view_negative = null
        lottie_animation_view_positive = null
    }

    /**
     * Deletes the stored record for the topic; if none was loaded, a new record holding just the
     * topic id is built first.
     */
    fun clearMissCallDraft() {
        topic?.id?.also { conversationId ->
            if(missCallDraft == null) {
                missCallDraft = MissCallDraft(conversationId)
            }

            missCallDraftHelper?.delete(missCallDraft)
        }

    }

    /**
     * Arguments come from newInstance. A topic that fails to parse is logged and left null, which
     * leaves the subject text empty, skips loading the missed-call record and stops joinConference
     * from running.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.also {
            try {
                topic = GsonInstrumentation.fromJson(Gson(), it.getString(ARG_TOPIC), object : TypeToken<Topic>() {}.type)
            } catch (e: Exception) {
                AppLogger.d(TAG, e.message)
            }
            applicationId = it.getString(ARG_APPLICATION_ID)
            chatId = it.getString(ARG_CHAT_ID)
        }

        context?.also { context ->
            CallAudioHelper.start(context)
            registerReceiver(context)
        }

        //倒计时
        countDownTimer.start()

        // Must follow topic decoding, because the record is keyed by topic id.
        readMissCallDraft()
        postSensors(topic)

    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        constraint_layout = findViewById(R.id.constraint_layout)
        image_view_zaih = findViewById(R.id.image_view_zaih)
        text_view_chat_subject = findViewById(R.id.text_view_chat_subject)
        text_view_chat_subject?.text = topic?.title
        constrain_layout_bottom = findViewById(R.id.constrain_layout_bottom)
        image_view_negative = findViewById(R.id.image_view_negative)
        lottie_animation_view_positive = findViewById(R.id.lottie_animation_view_positive)

        // One layout-change listener watches the root layout, the image and the subject text.
        constraint_layout?.addOnLayoutChangeListener(onLayoutChangedListener)
        image_view_zaih?.addOnLayoutChangeListener(onLayoutChangedListener)
        text_view_chat_subject?.addOnLayoutChangeListener(onLayoutChangedListener)

        image_view_negative?.setOnClickListener(gkOnClickListener)
        lottie_animation_view_positive?.setOnClickListener(gkOnClickListener)
    }

    /**
     * Back presses and outside touches can't close the prompt, so closing goes through the click
     * listener's dismiss.
     */
    override fun onStart() {
        super.onStart()

        isCancelable = false
        dialog?.window?.also { window ->
            window.setWindowAnimations(R.style.IncomingDialogFragmentStyle)
        }
    }

    private fun registerReceiver(context: Context) {
        context.also { context ->
            context.registerReceiver(receiver, IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION))
        }
    }

    private fun unRegisterReceiver(context: Context) {
        context.also { context ->
            context.unregisterReceiver(receiver)
        }
    }

    /**
     * The parameter named topic is the topic id. Joins only when the topic id, application id and
     * chat id are all non-empty; otherwise the click just dismisses. Granted permission results go
     * to JoinConferenceAction and errors go to JoinErrorAction.
     */
    private fun joinConference(topic: String?, applicationId: String?, chatId: String?) {
        if (!topic.isNullOrEmpty() && !applicationId.isNullOrEmpty() && !chatId.isNullOrEmpty()) {
            PermissionRequester
                    .request(this,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    .subscribe(JoinConferenceAction(this, topic, applicationId, chatId), JoinErrorAction(this))
        }
    }

    private fun postSensors(topic: Topic?) {
        SA_APP_VIEW_SCREEN_HELPER.also { helper ->
            helper.scene = "快闪聊天"
            helper.viewScene = "接听"
            helper.track(newContentName = topic?.title, newTopicId = topic?.id)
        }
    }

    private fun readMissCallDraft() {
        topic?.id?.also { conversationId ->
            missCallDraft = MissCallDraft(conversationId)

            missCallDraftHelper = DraftStorageHelper("group_chat_miss_call_draft")
            // Replaces the key-only record with whatever the helper's read returns for it.
            missCallDraft = missCallDraftHelper?.read(missCallDraft)
        }
    }

    /**
     * With no limit the count goes up by one (for example, 1 becomes 2); with a limit the count is
     * set to that value. It reads the stored record first so that increments build on saved state,
     * and it saves nothing if readMissCallDraft never created the helper.
     */
    private fun writeMissCallDraft(limit: Int? = null) {
        topic?.id?.also { conversationId ->
            // get MissCallDraft
            missCallDraft = missCallDraftHelper?.read(missCallDraft)

            if (null == missCallDraft) {
                missCallDraft = MissCallDraft(conversationId)
            }

            missCallDraft?.also { missCallDraft ->
                if (null == limit) {
                    missCallDraft.count = missCallDraft.count + 1
                } else {
                    missCallDraft.count = limit
                }

                // set MissCallDraft
                missCallDraftHelper?.save(missCallDraft)

            }
        }
    }

    companion object {

        const val INCOMING_LIMIT = 3

        private const val ARG_TOPIC = "topic"
        private const val ARG_APPLICATION_ID = "application-id"
        private const val ARG_CHAT_ID = "chat-id"

        private const val TAG = "IncomingDialogFragment"

        fun newInstance(
                topic: Topic,
                applicationId: String,
                chatId: String
        ): IncomingDialogFragment {
            val instance = IncomingDialogFragment()
            // Capacity hint for the bundle. The topic travels as Gson JSON and is decoded again in
            // initData.
            val args = Bundle(6)
            instance.setDialogStyle(
                    args,
                    DialogFragment.STYLE_NO_TITLE
            )
            args.putString(ARG_TOPIC, GsonInstrumentation.toJson(Gson(), topic))
            args.putString(ARG_APPLICATION_ID, applicationId)
            args.putString(ARG_CHAT_ID, chatId)
            instance.arguments = args
            return instance
        }

        /**
         * 60 000 ms, which is one minute.
         */
        private const val MAX_TIME_RINGING_OVERTIME: Long = 60 * 1000

        /**
         * Uses the same storage name as readMissCallDraft. A topic with no stored record gives
         * false, and a count of 3 or more gives true.
         */
        fun hasReachedMissCallLimit(
            topicId: String
        ): Boolean {
            // get MissCallDraft
            val missCallDraft = MissCallDraft(topicId)
            val helper = DraftStorageHelper<MissCallDraft>("group_chat_miss_call_draft")

            val draft = helper.read(missCallDraft) ?: return false

            return draft.count >= INCOMING_LIMIT

        }
    }

}
