/*
 * Holds one profile property key as a compile-time string constant.
 */
package com.veltadex.mentor.feature.sensorsanalytics.model

object SaProfileKey {
	const val FLASH_TALK_IS_BLACK = "flashtalk_isBlack"
}
