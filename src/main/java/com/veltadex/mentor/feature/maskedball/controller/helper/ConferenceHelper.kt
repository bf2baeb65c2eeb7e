package com.veltadex.mentor.feature.maskedball.controller.helper

/**
 * The state of the party's group voice conference: whether a join is being connected (an
 * incoming call is ringing or being answered).
 */
object ConferenceHelper {

    @Volatile
    private var connecting = false

    @JvmStatic
    fun setConnecting(connecting: Boolean) {
        this.connecting = connecting
    }
}
