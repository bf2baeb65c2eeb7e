/*
 * Sealed two-level tag model: primary tags carry an alias, secondary tags may point to their
 * primary parent, and both expose an id and nullable name.
 */
package com.veltadex.mentor.feature.tag.view.datahelper

sealed class Tag {
    abstract val id: Int
    abstract val name: String?

    /**
     * Primary Tag.
     */
    data class PrimaryTag(override val id: Int, override val name: String?, val alias: String) : Tag()

    /**
     * Secondary Tag.
     */
    data class SecondaryTag(override val id: Int, override val name: String?, val parent: PrimaryTag? = null) : Tag()
}
