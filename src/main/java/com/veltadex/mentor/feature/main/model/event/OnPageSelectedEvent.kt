/*
 * Event data holding the ids of a newly selected page and its tab.
 */
package com.veltadex.mentor.feature.main.model.event

class OnPageSelectedEvent(
    val pageId: Int,
    val tabId: Int
)
