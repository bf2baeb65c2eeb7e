/*
 * Holds the log tag that ImageUtil's debug logging resolves within this package.
 */
@file:JvmName("ImageUtilKt")

package com.veltadex.mentor.feature.common.model.util

const val TAG = "ImageUtil"
