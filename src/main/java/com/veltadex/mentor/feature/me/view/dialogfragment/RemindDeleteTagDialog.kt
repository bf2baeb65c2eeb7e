/*
 * Shows a confirm dialog whose positive button stays disabled through a five-second countdown that
 * displays the remaining seconds. When the countdown ends, the button is enabled, tinted and given
 * the label 确定. initView creates one CountDownTimer per fragment instance, and both the ticks and
 * the finish go through updateTextViewTimeCounterAndConfirmView. clearView cancels the timer so it
 * stops updating the button once the view is torn down.
 */
package com.veltadex.mentor.feature.me.view.dialogfragment

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.dialogfragment.ZHRxDialogFragment
import com.veltadex.mentor.common.view.util.ResUtil

class RemindDeleteTagDialog : ZHRxDialogFragment() {

    /**
     * Built once per instance, so a non-null value on a later initView means the countdown was
     * already started.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer(5000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division truncates, so 3,200 ms left is shown as 3S.
                    updateTextViewTimeCounterAndConfirmView(false, millisUntilFinished / 1000)
                }

                override fun onFinish() {
                    updateTextViewTimeCounterAndConfirmView(true)
                }
            }.apply { start() }
        } else {
            // The timer already exists, so the view is being rebuilt; the button is enabled at
            // once instead of restarting the wait.
            updateTextViewTimeCounterAndConfirmView(true)
        }
    }

    private fun updateTextViewTimeCounterAndConfirmView(isFinish: Boolean, leftSecond: Long? = null) {
        (btn_positive as TextView).apply {
            when {
                isFinish -> {
                    this.isEnabled = true
                    this.setBackgroundColor(ResUtil.getColor(context!!, R.color.color_f85f48))
                    // This stops a timer that may still be running when the enabled state is set
                    // from initView rather than from onFinish.
                    countDownTimer?.cancel()
                    this.text = "确定"
                }
                else -> {
                    this.isEnabled = false
                    // leftSecond is passed only on ticks; on the finished path it stays null and
                    // is not read.
                    this.text = String.format("%sS", leftSecond)
                }
            }
        }
    }

    override fun clearView() {
        super.clearView()
        countDownTimer?.cancel()
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_remind_delete_tag
    }

    companion object {
        fun newInstance(): RemindDeleteTagDialog {
            return RemindDeleteTagDialog().apply {
                arguments = Bundle().apply {
                    // 0: normal dialog style
                    setDialogStyle(this, 0)
                }
            }
        }
    }
}
