/*
 * Event that carries a tag checkbox position, which may be null, and its new checked state.
 */
package com.veltadex.mentor.feature.guide.model.event

class TagCheckBoxStatusChangeEvent(val position: Int?, val status: Boolean)
