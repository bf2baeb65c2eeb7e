/*
 * Counts down an incoming call prompt. At the end, it records a refused-voice-chat event of the
 * over-time type with the dialog's topic id and title, then closes the dialog.
 */
package com.veltadex.mentor.feature.maskedball.view.dialog

import android.os.CountDownTimer
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.SaOpenOrCloseVoiceChatUtils
import java.lang.ref.WeakReference

/**
 * Nobody answered in time: the call is tracked as timed out and the prompt closes.
 */
internal class IncomingCountDownTimer(fragment: IncomingDialogFragment, millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

    private val fragmentReference = WeakReference(fragment)

    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        fragmentReference.get()?.also {
            SaOpenOrCloseVoiceChatUtils.track(SaOpenOrCloseVoiceChatUtils.EVENT_REFUSE_VOICE_CHAT, it.topic?.id,
                    it.topic?.title, null, SaOpenOrCloseVoiceChatUtils.EVENT_TYPE_OVER_TIME)
            // Allowing state loss lets the dismissal go through even if the timer ends after the
            // dialog's state was saved.
            it.dismissAllowingStateLoss()
        }
    }
}
