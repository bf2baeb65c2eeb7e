package com.veltadex.mentor.feature.order.view.fragment

/**
 * Strips only spaces and line feeds; tabs stay, and null stays null. Example: "a b\nc" becomes
 * "abc".
 */
fun String?.removeInvalidChar(): String? {
    return this?.replace(" ", "")?.replace("\n", "")
}
