/*
 * Carries a tag position and checked state, the pair updatePriceList takes.
 */
package com.veltadex.mentor.feature.search.model.event

class TagPriceCheckBoxStatusChangeEvent(val position: Int, val status: Boolean)
