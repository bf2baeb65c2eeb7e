/*
 * Wraps one non-null BasicInfo; as a data class, equality compares that value.
 */
package com.veltadex.mentor.feature.me.model.event

import com.veltadex.mentor.feature.me.model.BasicInfo

data class BasicInfoEditedEvent(val basicInfo: BasicInfo)
