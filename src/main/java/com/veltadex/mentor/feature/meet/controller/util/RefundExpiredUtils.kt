/*
 * Opens an in-app browser titled for entering a refund account, loading the refund web page with
 * the meet id as query.
 */
package com.veltadex.mentor.feature.meet.controller.util

import com.veltadex.mentor.feature.login.view.fragment.BrowserFragment

fun jump2RefundExpiredPage(meetId: String?) {
    BrowserFragment.newInstance("填写退款账户", getBaseUrl() + REFUND_EXPIRED_ADDRESS + "?id=$meetId", false).show()
}

private fun getBaseUrl() = "https://www.mentor-service.example"

private const val REFUND_EXPIRED_ADDRESS = "/falcon/webview/refund"
