package com.veltadex.mentor.common.helper

import com.veltadex.third.walle.WalleHelper

/**
 * The distribution channel written into the APK (read once through Walle). Null when the APK
 * carries none.
 */
object ChannelHelper {

    private var channel: String? = null

    @JvmStatic
    fun getChannel(): String? {
        if (channel == null) {
            channel = WalleHelper.getChannel(ApplicationHelper.getApplicationContext())
        }
        return channel
    }
}
