/*
 * Event pairing a source page id with a channel string.
 */
package com.veltadex.mentor.feature.mentor.view.event

class ShareEvent(val sourcePageId: Int, val channel: String)
