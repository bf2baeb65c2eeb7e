/*
 * String constants for the homepage feed click test: three event names, one key and three values.
 */
package com.veltadex.mentor.feature.abtesting.model

object HomepageFeedTest {
    const val EVENT_CLICK_FEED_TOP10 = "clickfeedtop10"
    const val EVENT_CLICK_FEED_ALL = "clickfeedall"

    const val KEY_CLICK_FEED = "click_feed"
    const val EVENT_CLICK_FEED = "clickfeed"
    const val VALUE_MODEL_1 = "model1"
    const val VALUE_MODEL_2 = "model2"
    const val VALUE_MANUAL_OPERATION = "manualoperation"
}
