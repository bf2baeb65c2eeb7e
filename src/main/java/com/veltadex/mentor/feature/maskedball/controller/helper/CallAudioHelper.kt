/*
 * Starts and stops an incoming-call alert held in shared singleton state. start first stops any
 * running alert. It then plays the default ringtone in normal ringer mode, or a repeating
 * vibration in vibrate mode. It does nothing when the ringer is silent or the audio service is
 * missing. The vibration repeats until stop cancels it.
 */
package com.veltadex.mentor.feature.maskedball.controller.helper

import android.content.Context
import android.media.AudioManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Vibrator

/**
 * Rings for an incoming group voice call as the ringer mode allows: the default ringtone in
 * normal mode, vibration in vibrate mode, nothing when silent.
 */
object CallAudioHelper {

    private var ringtone: Ringtone? = null
    private var vibrator: Vibrator? = null

    /**
     * In milliseconds: no delay, vibrate 1000, pause 1000; the repeat index 0 passed in start
     * replays it until cancel.
     */
    private val VIBRATE_PATTERN = longArrayOf(0, 1000, 1000)

    @JvmStatic
    fun start(context: Context) {
        stop(context)
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        when (audioManager?.ringerMode) {
            AudioManager.RINGER_MODE_NORMAL -> {
                val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
                ringtone = RingtoneManager.getRingtone(context.applicationContext, uri)?.also { it.play() }
            }
            AudioManager.RINGER_MODE_VIBRATE -> {
                vibrator = (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.also {
                    @Suppress("DEPRECATION")
                    it.vibrate(VIBRATE_PATTERN, 0)
                }
            }
        }
    }

    @JvmStatic
    fun stop(context: Context) {
        ringtone?.stop()
        ringtone = null
        vibrator?.cancel()
        vibrator = null
    }
}
