/*
 * Carries the source page id and the title text of the clicked item.
 */
package com.veltadex.mentor.feature.meet.model.event

class PopupWindowItemClickedEvent (val sourcePageId: Int, val title: String)
