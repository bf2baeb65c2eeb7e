package com.veltadex.mentor.common

/**
 * A masked-ball chat page: it takes the back key itself (e.g. to leave the whole sign-up flow).
 */
interface SessionListener : OnBackPressedListener
