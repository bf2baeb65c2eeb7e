/*
 * Opens an app store details page for an application id through a market URI view intent; one
 * wrapper supplies a fixed id.
 */
package com.veltadex.mentor.feature.maskedball.model.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** 跳转 HandShake 应用市场下载页面 */
fun gotoAppMarketHandShake(context: Context?) {
    gotoAppMarket(context, "com.zaih.handshake")
}

/** 跳转应用市场 */
fun gotoAppMarket(context: Context?, appId: String) {

    if (context == null) return

    val uri = Uri.parse("market://details?id=$appId")
    val marketIntent = Intent(Intent.ACTION_VIEW, uri)
    // If no activity handles market URIs, the exception is caught and only logged, so the caller
    // gets no feedback.
    try {
        context.startActivity(marketIntent)
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
    }

}
