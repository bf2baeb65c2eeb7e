/*
 * Carries edited achievement text and an image list, both defaulting to null when omitted.
 */
package com.veltadex.mentor.feature.me.model.event

class AchievementEditedEvent(val achievement: String?=null,
                             val images:List<String>?=null)
