/*
 * Carries optional introduction text and an image list, each null when not supplied.
 */
package com.veltadex.mentor.feature.me.model.event

data class IntroductionEditedEvent(val introduction: String? = null,
                                   val images: List<String>? = null)
