/*
 * Holds the one event name for the order test.
 */
package com.veltadex.mentor.feature.abtesting.model

object OrderTest {
    const val EVENT_NEW_ORDER = "neworder"
}
