/*
 * Holds four integer ids, 0 through 3, one for each job field.
 */
package com.veltadex.mentor.feature.me.view.fragment

internal object JobId {

    const val COMPANY = 0
    const val OCCUPATION = 1
    const val START = 2
    const val END = 3
}
