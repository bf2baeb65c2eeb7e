/*
 * Lists the meet types and maps an integer back to one of them by its declaration position.
 */
package com.veltadex.mentor.feature.mentor.util

/**
 * 邀约类型的枚举值
 */
enum class MeetType {
    VOICE,
    OFFLINE,
    QUESTION,
    ENTERPRISE;

    companion object {
        /**
         * For example, 1 gives OFFLINE, while null, -1 or 4 give null.
         */
        fun getMeetType(ordinal: Int?): MeetType? {
            val meetTypeValues = MeetType.values()
            return if (ordinal == null || ordinal < 0 || ordinal >= meetTypeValues.size) {
                null
            } else meetTypeValues[ordinal]
        }
    }
}
