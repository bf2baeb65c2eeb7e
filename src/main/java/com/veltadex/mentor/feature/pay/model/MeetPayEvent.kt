/*
 * Request to pay for one Meet; the source page id defaults to 0 and the pay type to weixin_pay.
 */
package com.veltadex.mentor.feature.pay.model

data class MeetPayEvent(
        val meetId: String,
        val sourcePageId: Int = 0,
        val preferredPayType: String = PAY_TYPE_WEIXIN_PAY
) {

    companion object {

        const val PAY_TYPE_ALI_PAY = "ali_pay"
        const val PAY_TYPE_WEIXIN_PAY = "weixin_pay"

    }

}
