package com.veltadex.mentor.feature.me.view.fragment

/**
 * File-private, so only code in this file can use it.
 */
private const val AVATAR_CROP_SIZE = 500
