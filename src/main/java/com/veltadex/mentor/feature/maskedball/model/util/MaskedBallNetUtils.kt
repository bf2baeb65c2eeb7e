/*
 * Holds web page paths and the online host for masked-ball pages, and builds a JWT cookie value
 * from the stored access token.
 */
package com.veltadex.mentor.feature.maskedball.model.util

import com.veltadex.mentor.feature.common.model.helper.AccountHelper

const val REPORT_BASE_URL = "webview/report"

const val FEEDBACK_BASE_URL = "webview/feedback"

private const val COOKIE_KEY_PREFIX = "JWT="

private const val HOST_DEBUG = "test-host.example"

private const val HOST_ONLINE = "app-host.example"

fun getCookieContent(): String? {
    val accessToken = AccountHelper.getInstance().getAccessToken()
    // A missing or empty token gives null rather than a bare prefix.
    return if (accessToken.isNullOrEmpty()) {
        null
    } else {
        COOKIE_KEY_PREFIX + accessToken
    }
}

fun getMaskedBallHostDefault() = HOST_ONLINE
