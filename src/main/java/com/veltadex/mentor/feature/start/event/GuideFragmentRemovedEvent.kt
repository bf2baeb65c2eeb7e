/*
 * Marker event with no fields, posted by GuideFragment when its guide button is tapped.
 */
package com.veltadex.mentor.feature.start.event

class GuideFragmentRemovedEvent
