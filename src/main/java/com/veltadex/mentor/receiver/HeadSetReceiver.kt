/*
 * Turns Bluetooth connection, audio and adapter changes, and wired headset plugs, into one
 * payload-free HeadSetPlugEvent on GKEventBus, so subscribers must check the audio route
 * themselves. As an object, one receiver instance serves every registration.
 */
package com.veltadex.mentor.receiver

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.veltadex.mentor.common.GKLog
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.maskedball.model.event.HeadSetPlugEvent

object HeadSetReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or any other action matches no branch and is ignored.
        when (intent?.action) {
            BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED,
            BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED,
            BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED,
            BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED,
            BluetoothAdapter.ACTION_STATE_CHANGED -> {
                GKLog.d("HeadSetReceiver", "Bluetooth")
                GKEventBus.post(HeadSetPlugEvent())
            }
            Intent.ACTION_HEADSET_PLUG -> {
                // Extras are only logged; missing ints show as 0 and never reach the event.
                GKLog.d("HeadSetReceiver", "state = ${intent?.getIntExtra("state", 0)}," +
                        " name = ${intent?.getStringExtra("name")}," +
                        " microphone = ${intent?.getIntExtra("microphone", 0)}")
                GKEventBus.post(HeadSetPlugEvent())
            }
        }
    }

}
