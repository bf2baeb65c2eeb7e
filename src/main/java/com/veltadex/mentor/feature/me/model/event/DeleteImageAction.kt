/*
 * Pairs an integer event filter with the index of an image.
 */
package com.veltadex.mentor.feature.me.model.event

data class DeleteImageAction(val eventFilter:Int, val index:Int)
