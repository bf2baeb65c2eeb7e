/*
 * Builds the captcha page URL. The channel "apis-fd" gets one host, and every other channel gets
 * the staging host.
 */
package com.veltadex.mentor.feature.login.model

import com.veltadex.mentor.common.model.constant.AppConstant

private fun buildCaptchaHost(): String {
    return when (AppConstant.getApiChannel()) {
        "apis-fd" -> "https://app.example"
        else -> "http://staging.example"
    }
}

fun buildCaptchaUrl(): String {
    return buildCaptchaHost() + "/webapp/captcha"
}
