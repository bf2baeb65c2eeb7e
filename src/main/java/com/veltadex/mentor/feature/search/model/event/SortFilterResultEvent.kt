/*
 * Bundles a page id with price bounds, appointment type and city; every field is nullable.
 */
package com.veltadex.mentor.feature.search.model.event

class SortFilterResultEvent(
        val pageId: Int? = null,
        val minPrice: Int? = null,
        val maxPrice: Int? = null,
        val appointment: String? = null,
        val city: String? = null
)
