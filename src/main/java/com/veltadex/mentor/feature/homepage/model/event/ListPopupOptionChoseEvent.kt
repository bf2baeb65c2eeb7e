package com.veltadex.mentor.feature.homepage.model.event

/**
 * An option chosen in a list popup of page pageId: filter is the option's title (a sort name or
 * "不感兴趣"), extraData what the popup was opened for (e.g. the mentor uid to hide).
 */
class ListPopupOptionChoseEvent(val pageId: Int?, val filter: String, val extraData: String? = null)
