/*
 * Search type keys; ALL is null, so null selects the combined search.
 */
package com.veltadex.mentor.feature.search.model.constant

object SearchType {
    const val MENTOR = "mentor"
    const val TOPIC = "topic"

    val ALL: String? = null
}
