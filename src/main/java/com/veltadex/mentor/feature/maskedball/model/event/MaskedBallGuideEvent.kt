package com.veltadex.mentor.feature.maskedball.model.event

/**
 * Sent from the party guide pages: close the guide, or go on to the one-on-one guide page
 * (what a tap on the last guide page does).
 */
class MaskedBallGuideEvent @JvmOverloads constructor(val action: Int = TO_ONE_ON_ONE) {
    companion object {
        const val DISMISS = 0
        const val TO_ONE_ON_ONE = 1
    }
}
