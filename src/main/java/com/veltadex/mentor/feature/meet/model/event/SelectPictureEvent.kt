/*
 * Event payload that carries just the id of the requesting page.
 */
package com.veltadex.mentor.feature.meet.model.event

class SelectPictureEvent (val pageId: Int)
