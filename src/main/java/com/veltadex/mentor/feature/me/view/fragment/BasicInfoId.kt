/*
 * Item ids of the basic-info editor rows; EditBasicInfoFragment uses the same numbers as literals.
 */
package com.veltadex.mentor.feature.me.view.fragment

object BasicInfoId {
    const val AVATAR = 0
    const val NICKNAME = 1
    const val NAME = 2
    const val TITLE = 3
    const val OCCUPATION = 4
    const val CITY = 5
    const val LOCATION = 6
    const val TAG = 7
}
