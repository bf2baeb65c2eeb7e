/*
 * Wraps the system Vibrator service for one-shot vibration, waveform vibration and cancelling.
 * Each call looks up the service from the given context and does nothing for a null context or a
 * device without a vibrator. On API 26 and up it uses VibrationEffect; below that it uses the
 * older vibrate overloads.
 */
package com.veltadex.mentor.feature.mentor.controller.helper

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.veltadex.mentor.common.GKLog

object VibratorHelper {

    private const val TAG = "VibratorHelper"
    /**
     * Default one-shot duration, in milliseconds.
     */
    const val VIBRATOR_MILLISECONDS_STAR_MENTOR: Long = 36

    /**
     * Passed as repeat, 0 restarts the pattern from the first timing, so it vibrates until
     * stopVibrator cancels it.
     */
    const val VIBRATOR_REPEAT_MODE_ALL_TIME = 0

    fun vibratorOneShot(context: Context?, vibratorMilliseconds: Long = VIBRATOR_MILLISECONDS_STAR_MENTOR) {
        getVibrator(context)?.let {
            if (it.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    it.vibrate(VibrationEffect.createOneShot(vibratorMilliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    it.vibrate(vibratorMilliseconds)
                }
            }
        }
    }

    /**
     * timings alternate off and on durations, starting with a delay. A repeat of -1 plays the
     * pattern once.
     */
    fun vibratorWaveform(context: Context?, timings: LongArray, repeat: Int) {
        getVibrator(context)?.let {
            if (it.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    it.vibrate(VibrationEffect.createWaveform(timings, repeat))
                } else {
                    it.vibrate(timings, repeat)
                }
            }
        }
    }

    private fun getVibrator(context: Context?): Vibrator? {
        return context?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    }

    /**
     * Any exception from cancel is logged and swallowed.
     */
    fun stopVibrator(context: Context?) {
        try {
            getVibrator(context)?.cancel()
        } catch (e: Exception) {
            GKLog.d(TAG, e.message)
        }
    }
}
