/*
 * Carries a page id and a nullable correction flag, false by default.
 */
package com.veltadex.mentor.feature.search.model.event

class CorrectKeyWordEvent(val pageId: Int, val isCorrect: Boolean? = false)
