/*
 * Reads the APK's channel string through Walle; a null context returns null without calling the
 * library.
 */
package com.veltadex.third.walle

import android.content.Context

import com.meituan.android.walle.WalleChannelReader

object WalleHelper {

    fun getChannel(context: Context?): String? {
        return context?.let { WalleChannelReader.getChannel(it) }
    }

}
