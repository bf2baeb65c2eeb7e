/*
 * Defines four constant ids, 0 through 3: degree, school, start and end.
 */
package com.veltadex.mentor.feature.me.view.fragment

internal object EducationId {
    const val DEGREE = 0
    const val SCHOOL = 1
    const val START = 2
    const val END = 3
}
