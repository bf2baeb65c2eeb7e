/*
 * Display labels for each search type, matching SearchType's keys.
 */
package com.veltadex.mentor.feature.search.model.constant

object SearchTypeName {
    const val MENTOR = "行家"
    const val TOPIC = "话题"
    const val ALL = "综合"
}
