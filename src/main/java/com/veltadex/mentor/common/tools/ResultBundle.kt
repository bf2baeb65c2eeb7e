package com.veltadex.mentor.common.tools

/**
 * The results of four requests made together.
 */
data class ResultBundle<out A, out B, out C, out D>(val first: A, val second: B, val third: C, val fourth: D)
