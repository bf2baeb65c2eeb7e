package com.veltadex.mentor.common.helper

import com.veltadex.third.walle.WalleHelper

/**
 * The distribution channel written into the APK (read once through Walle); empty when the APK
 * carries none.
 */
object ChannelHelper {

    private var channel: String? = null

    @JvmStatic
    fun getChannel(): String {
        return channel ?: (WalleHelper.getChannel(ApplicationHelper.getApplicationContext()) ?: "").also {
            channel = it
        }
    }
}
