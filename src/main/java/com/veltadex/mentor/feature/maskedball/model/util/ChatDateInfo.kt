package com.veltadex.mentor.feature.maskedball.model.util

/**
 * 环信聊天记录时间格式化相关数据
 */
data class ChatDateInfo(
        val key: String,
        val monthDay: String,
        val monthDayAlias: String?,
        val hourMinute: String
)
