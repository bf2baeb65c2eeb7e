/*
 * Integer keys 0 to 4 naming project experience fields.
 */
package com.veltadex.mentor.feature.me.view.fragment

object ProjectExperienceId {

    const val NAME = 0

    const val POSITION = 1

    const val START = 2

    const val END = 3

    const val CONTENT = 4
}
