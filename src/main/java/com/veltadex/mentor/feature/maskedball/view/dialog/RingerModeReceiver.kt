package com.veltadex.mentor.feature.maskedball.view.dialog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.veltadex.mentor.feature.maskedball.controller.helper.CallAudioHelper

/**
 * The ringer mode changed while a call rings: the ringing follows the new mode.
 */
internal class RingerModeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        CallAudioHelper.start(context)
    }
}
