/*
 * Runs one app-wide countdown for a meet and reports it on GKEventBus. update cancels any running
 * timer, checks the meet's status and role, partly through MeetDetailBottomBarUtils, and if it
 * qualifies starts a CountDownTimer over expiryIn milliseconds. Each one-second tick posts the
 * remaining milliseconds as a string, and the end posts a finished event, both tagged with the
 * meet id.
 */
package com.veltadex.mentor.feature.meet.controller.util

import android.os.CountDownTimer
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.meet.model.event.MeetCountDownFinishedEvent
import com.veltadex.mentor.feature.meet.model.event.MeetCountDownTickEvent
import com.veltadex.mentor.mentormeetv1.model.Meet

object MeetCountDownUtils {

    private const val INTERVAL: Long = 1000

    /**
     * A single shared timer, so starting a countdown for any meet ends the previous meet's
     * countdown.
     */
    private var countDownTime: CountDownTimer? = null

    /**
     * 更新倒计时
     */
    fun update(meet: Meet?) {
        // Cancelling first means a meet that does not qualify, or has no expiry, leaves no timer
        // running for an earlier meet.
        cancel()
        if (checkMeetState(meet)) {
            // expiryIn is parsed from a string; text that is not a number becomes null and no
            // timer starts.
            update(meet?.id, meet?.expiryIn?.toLongOrNull())
        }
    }

    /**
     * The first matching branch wins; a null isMentor skips both role-specific checks.
     */
    private fun checkMeetState(meet: Meet?): Boolean {
        if (meet == null) {
            return false
        }
        if (meet.id.isNullOrEmpty()) {
            return false
        }
        return when {
            meet.status == "mentor_accepted" -> {
                // 确认接约（老师已确认）才有倒计时
                true
            }
            meet.status == "paid" -> {
                // 支付成功（已预约）才有倒计时
                true
            }
            MeetDetailBottomBarUtils.isRefundConfirmItemShow(meet) -> {
                true
            }
            meet.isMentor == true && MeetDetailBottomBarUtils.isMentorConfirmItemShow(meet) -> {
                true
            }
            meet.isMentor == false && MeetDetailBottomBarUtils.isStudentPayImmediateItemShow(meet) -> {
                true
            }
            else -> {
                false
            }
        }
    }

    private fun update(meetId: String?, expiryIn: Long?) {
        // Zero or negative means already expired, so no events are posted at all, not even the
        // finished event.
        if (expiryIn != null && expiryIn > 0) {
            countDownTime = object : CountDownTimer(expiryIn, INTERVAL) {
                override fun onTick(millisUntilFinished: Long) {
                    GKEventBus.post(MeetCountDownTickEvent(meetId, millisUntilFinished.toString()))
                }

                override fun onFinish() {
                    GKEventBus.post(MeetCountDownFinishedEvent(meetId))
                }
            }
            countDownTime?.start()
        }
    }

    fun cancel() {
        countDownTime?.cancel()
        countDownTime = null
    }
}
