/*
 * Wraps a nullable list of image strings; as a data class, instances compare by value.
 */
package com.veltadex.mentor.feature.me.model.event

data class SupplementEditedEvent(val imageList: List<String>?)
