package com.veltadex.mentor.feature.me.model

/**
 * File-private, so no other file can read this floor.
 */
private const val MIN_PRICE = 100L // 最低价格
