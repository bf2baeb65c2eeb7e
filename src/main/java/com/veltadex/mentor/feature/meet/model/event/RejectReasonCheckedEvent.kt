/*
 * Pairs a page id with the index of the chosen reason row.
 */
package com.veltadex.mentor.feature.meet.model.event

class RejectReasonCheckedEvent (val pageId: Int, val position: Int)
