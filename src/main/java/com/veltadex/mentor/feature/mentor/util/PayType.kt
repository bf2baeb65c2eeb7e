/*
 * Pay type string constants; TopicUtils compares price-setting pay types against WECHAT.
 */
package com.veltadex.mentor.feature.mentor.util

object PayType {
    const val WECHAT = "weixin"
    const val BEI = "bei"
}
