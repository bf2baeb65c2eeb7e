/*
 * A progress dialog shown while a voice message is being recorded. It opens with the recording
 * hint, which callers can replace through updateHint. It cannot be cancelled and draws no dim
 * behind itself.
 */
package com.veltadex.mentor.feature.meet.view.dialogfragment

import android.os.Bundle
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.dialogfragment.GKDialogFragment

class CreateVoiceMessageProgressDialogFragment : GKDialogFragment() {

    private var textViewHint: TextView? = null

    /**
     * Has no effect before initView or after clearView, because textViewHint is null at those
     * times.
     */
    fun updateHint(hint: String?) {
        textViewHint?.text = hint
    }

    override fun initView(savedInstanceState: Bundle?) {
        textViewHint = findViewById(R.id.text_view_hint) as TextView?
        updateHint("录音中")
    }

    override fun clearView() {
        super.clearView()
        textViewHint = null
    }

    /**
     * Applied in onStart, once the dialog exists. A dim amount of 0 leaves the screen behind fully
     * visible.
     */
    override fun onStart() {
        super.onStart()
        dialog?.setCancelable(false)
        dialog?.window?.setDimAmount(0f)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_fragment_create_voice_message_progress

    companion object {

        fun newInstance(): CreateVoiceMessageProgressDialogFragment =
                CreateVoiceMessageProgressDialogFragment()
    }
}
