/*
 * Runs hold-to-talk voice messages for the meet detail screen: it swaps the text input for a
 * record button, records while the button is held, then merges, processes and uploads the audio
 * and posts it as a voice message. initData must run before the first press, and initView wires
 * the views. A press runs startRecording once the recorder reports it has started, and a release
 * or the 60-second timer runs stopRecording, which leads to handleAudio and then
 * createVoiceMessage. The progress dialog field marks a recording that reached startRecording, and
 * only such recordings are uploaded. clearView and clearData drop the view and recorder
 * references.
 */
package com.veltadex.mentor.feature.meet.controller.helper

import android.Manifest
import android.graphics.Color
import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKLog
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.controller.helper.PermissionsRequestHelper
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.view.util.KeyboardUtils
import com.veltadex.mentor.feature.audio.controller.AudioHandleHelper
import com.veltadex.mentor.feature.audio.controller.AudioRecordHelper
import com.veltadex.mentor.feature.audio.controller.GetAudioSampleRange
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.meet.view.dialogfragment.CreateVoiceMessageProgressDialogFragment
import com.veltadex.mentor.feature.meet.view.fragment.MeetDetailFragment
import com.veltadex.mentor.mentormeetv1.model.CreateMessage
import rx.Observable
import rx.functions.Action1

/**
 * Ties recording, upload and view state to one MeetDetailFragment, which supplies the permission
 * host, toasts, subscriptions, meetId and the message request.
 */
class MeetAudioHelper(private val meetDetailFragment: MeetDetailFragment) {

    companion object {
        private const val TAG = "MeetAudioHelper"
    }

    /**
     * The same sampleRate and channelCount set up the recorder in initData and are passed again to
     * handlePcmFile, so the processed audio matches what was captured.
     */
    private val sampleRate = 44100
    private val channelCount = 2
    /**
     * Null until initData and again after clearData, so touches made outside that window record
     * nothing.
     */
    private var audioRecordHelper = null as AudioRecordHelper?
    private var audioHandleHelper = null as AudioHandleHelper?
    private var createVoiceMessageProgressDialogFragment = null as CreateVoiceMessageProgressDialogFragment?

    private var isHandlingAudio = false

    /**
     * Builds fresh helpers, so calling it after clearData makes recording possible again.
     */
    fun initData() {
        audioRecordHelper = AudioRecordHelper(sampleRate, channelCount)
        audioHandleHelper = AudioHandleHelper()
    }

    private var imageViewShowSendVoice = null as ImageView?
    private var imageViewShowKeyboard = null as ImageView?
    private var textViewRecord = null as TextView?
    private var editTextMessageContent = null as EditText?

    fun initView(rootView: View) {
        imageViewShowSendVoice = rootView.findViewById(R.id.image_view_show_send_voice)
        imageViewShowKeyboard = rootView.findViewById(R.id.image_view_show_keyboard)
        textViewRecord = rootView.findViewById(R.id.text_view_record)
        editTextMessageContent = rootView.findViewById(R.id.edit_text_message_content)
        // The voice button starts out visible and the keyboard button hidden, so the text input is
        // the first mode shown.
        imageViewShowSendVoice?.let {
            it.visibility = View.VISIBLE
            it.setOnClickListener(object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View) {
                    requestPermissionsAndShowTextViewRecord()
                }
            })
        }
        imageViewShowKeyboard?.let {
            it.visibility = View.GONE
            it.setOnClickListener(object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View) {
                    hideTextViewRecord()
                }
            })
        }
        textViewRecord?.let {
            it.setOnTouchListener(textViewRecordOnTouchListener)
        }
    }

    /**
     * The record mode is shown only if all three permissions are granted; a denial shows a toast,
     * and an error from the request is ignored.
     */
    private fun requestPermissionsAndShowTextViewRecord() {
        PermissionsRequestHelper.requestPermissionsWithRationale(meetDetailFragment, "在行需要使用麦克风和存储权限以发送语音消息",
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(Action1 { granted ->
                    if (granted) {
                        showTextViewRecord()
                    } else {
                        meetDetailFragment.showShortToast("授权失败，请到设置页面打开录音权限")
                    }
                }, IgnoreThrowableAction1())
    }

    /**
     * Switching to record mode hides the text input and the keyboard, then asks the fragment to
     * refresh its send button for the new state.
     */
    internal fun showTextViewRecord() {
        imageViewShowSendVoice?.let {
            it.visibility = View.GONE
        }
        imageViewShowKeyboard?.let {
            it.visibility = View.VISIBLE
        }
        editTextMessageContent?.let {
            it.visibility = View.GONE
        }
        textViewRecord?.let {
            it.visibility = View.VISIBLE
            it.setBackgroundResource(R.drawable.rectangle_f6f6f6_4dp)
            it.setTextColor(Color.parseColor("#999999"))
            it.text = "按住说话"
        }
        KeyboardUtils.hideSoftInput(meetDetailFragment.activity, editTextMessageContent)
        meetDetailFragment.updateImageViewCreateTextMessage()
    }

    /**
     * Focus is requested before the keyboard is shown, so typing resumes in the message field.
     */
    private fun hideTextViewRecord() {
        imageViewShowSendVoice?.let {
            it.visibility = View.VISIBLE
        }
        imageViewShowKeyboard?.let {
            it.visibility = View.GONE
        }
        editTextMessageContent?.let {
            it.visibility = View.VISIBLE
        }
        textViewRecord?.let {
            it.visibility = View.GONE
        }
        editTextMessageContent?.let {
            it.requestFocus()
        }
        KeyboardUtils.showSoftInput(meetDetailFragment.activity, editTextMessageContent)
        meetDetailFragment.updateImageViewCreateTextMessage()
    }

    /**
     * Holds at most one running countdown, because startRecording cancels the old one before it
     * stores a new one.
     */
    private var countDownTimer = null as CountDownTimer?
    internal var isCanceled = false

    /**
     * Returning true on ACTION_DOWN makes Android deliver the UP or CANCEL of the same gesture.
     * Other events return false.
     */
    private val textViewRecordOnTouchListener = View.OnTouchListener { view, event ->
        var b = false
        GKLog.d(TAG, "event.action = ${event.action}")
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                b = true
                // Reset on each press, so a release from an earlier gesture does not cancel this
                // one.
                isCanceled = false
                audioRecordHelper?.startRecording(meetDetailFragment, false, object : GetAudioSampleRange {
                    override fun getAudioSampleDurationMs(): Int {
                        return 33
                    }

                    override fun getFirstChannelAudioSampleRange(maxAudioSample: Int, minAudioSample: Int) {
                    }

                    override fun getSecondChannelAudioSampleRange(maxAudioSample: Int, minAudioSample: Int) {
                    }
                }, object : AudioRecordHelper.OnStartedListener {
                    override fun onStarted(started: Boolean) {
                        GKLog.d(TAG, "started = $started, isCanceled = $isCanceled")
                        if (started) {
                            // If the finger was lifted before the recorder finished starting, the
                            // recording is stopped at once. startRecording never ran, so there is
                            // no dialog and onStopped uploads nothing.
                            if (isCanceled) {
                                stopRecording()
                            } else {
                                startRecording()
                            }
                        } else {
                            stopRecording()
                        }
                    }
                })
            }
            // Sets the flag first, so an onStarted that arrives later sees the cancel.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isCanceled = true
                stopRecording()
                GKLog.d(TAG, "isCanceled = $isCanceled")
            }
        }
        b
    }

    /**
     * Shows the progress dialog first. That dialog is what lets stopRecording go on to the upload.
     */
    internal fun startRecording() {
        showCreateVoiceMessageProgressDialogFragment()
        textViewRecord?.let {
            it.setBackgroundResource(R.drawable.rectangle_c4c4c4_4dp)
            it.setTextColor(Color.parseColor("#666666"))
            it.text = "松手发送"
        }
        countDownTimer?.cancel()
        // The countdown gives a 60 s limit with 1 s ticks. The hint appears only in the last 10 s;
        // for example, millisUntilFinished of 9500 shows 9 seconds left.
        val countDownTimer = object : CountDownTimer(60 * 1000L, 1 * 1000L) {
            override fun onFinish() {
                stopRecording()
            }

            override fun onTick(millisUntilFinished: Long) {
                if (millisUntilFinished <= 10 * 1000L) {
                    createVoiceMessageProgressDialogFragment?.updateHint("剩余${millisUntilFinished / 1000}秒")
                }
            }
        }
        countDownTimer.start()
        this.countDownTimer = countDownTimer
    }

    /**
     * Both the timer finishing and the finger lifting can call this.
     */
    internal fun stopRecording() {
        audioRecordHelper?.stopRecording(object : AudioRecordHelper.OnStoppedListener {
            override fun onStopped() {
                // Work continues only while a dialog is set, that is, after startRecording ran and
                // before the dialog was hidden. A stop for a recording that never started uploads
                // nothing.
                createVoiceMessageProgressDialogFragment?.let {
                    it.updateHint("上传中")
                    textViewRecord?.let {
                        it.setBackgroundResource(R.drawable.rectangle_f6f6f6_4dp)
                        it.setTextColor(Color.parseColor("#999999"))
                        it.text = "按住说话"
                    }
                    countDownTimer?.cancel()
                    countDownTimer = null
                    // Resets the button and stops the timer before handing the audio to
                    // handleAudio.
                    handleAudio()
                }
            }
        })
    }

    /**
     * Returns early if the helpers were released. It also returns early while a run is active, so
     * an extra stop call cannot start a second upload of the same audio.
     */
    private fun handleAudio() {
        val audioRecordHelper: AudioRecordHelper = audioRecordHelper ?: return
        audioHandleHelper ?: return
        if (isHandlingAudio) {
            return
        }

        isHandlingAudio = true
        // Merges the recorded PCM files into one path. A null path becomes a null result and skips
        // processing. Otherwise handlePcmFile returns data whose data2.responseKey and data3
        // duration feed createVoiceMessage.
        meetDetailFragment.addSubscription(meetDetailFragment.bindFragment(audioRecordHelper.mergePcmFiles()
                .flatMap { pcmPath -> pcmPath?.run { audioHandleHelper!!.handlePcmFile(this, sampleRate, channelCount) } ?: Observable.just(null) })
                .doAfterTerminate {
                    // Runs after both success and error, which clears the guard and closes the
                    // dialog either way.
                    isHandlingAudio = false
                    hideCreateVoiceMessageProgressDialogFragment()
                }
                .subscribe(Action1 { zipData3 ->
                    zipData3 ?: return@Action1
                    createVoiceMessage(meetDetailFragment, meetDetailFragment.meetId, zipData3.data2.responseKey, zipData3.data3)
                }, Action1 { throwable ->
                    meetDetailFragment.showShortToast(throwable.message)
                }))
    }

    /**
     * Returns without sending if meetId or responseKey is null or empty. Duration is truncated to
     * whole seconds, so 5999 ms is sent as 5. On success the fragment refreshes, and errors go to
     * SimpleGKErrorHandler.
     */
    internal fun createVoiceMessage(fragment: MeetDetailFragment, meetId: String?, responseKey: String?, durationMs: Long) {
        if (meetId.isNullOrEmpty() || responseKey.isNullOrEmpty()) {
            return
        }
        val createMessage = CreateMessage()
        createMessage.type = "voice"
        createMessage.keys = listOf(responseKey)
        createMessage.duration = (durationMs / 1000).toInt()
        createMessage.content = ""
        fragment.addSubscription(fragment.bindFragment(fragment.createMessage(meetId, createMessage))
                .subscribe(Action1 { fragment.refresh() }, SimpleGKErrorHandler(fragment)))
    }

    private fun showCreateVoiceMessageProgressDialogFragment() {
        // Dismisses any earlier dialog first, so only the newest one is tracked and later hidden.
        createVoiceMessageProgressDialogFragment?.dismissAllowingStateLoss()
        val fragment = CreateVoiceMessageProgressDialogFragment.newInstance()
        meetDetailFragment.activity?.supportFragmentManager?.let {
            // showNow adds the dialog at once, so updateHint calls from the timer find it
            // attached. Without an activity it is still stored but never shown.
            fragment.showNow(it, null)
        }
        createVoiceMessageProgressDialogFragment = fragment
    }

    private fun hideCreateVoiceMessageProgressDialogFragment() {
        createVoiceMessageProgressDialogFragment?.dismissAllowingStateLoss()
        createVoiceMessageProgressDialogFragment = null
    }

    /**
     * Drops the view references and stops the timer and dialog when the fragment's view goes away.
     * The recorder stays until clearData.
     */
    fun clearView() {
        imageViewShowSendVoice = null
        imageViewShowKeyboard = null
        textViewRecord = null
        editTextMessageContent = null
        hideCreateVoiceMessageProgressDialogFragment()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Stops any recording that is still running before releasing the recorder. Both helpers are
     * then set to null, which makes later touches and handleAudio do nothing.
     */
    fun clearData() {
        audioRecordHelper?.let {
            it.stopRecording()
            it.release()
        }
        audioRecordHelper = null
        audioHandleHelper?.let {
            it.release()
        }
        audioHandleHelper = null
    }

}
