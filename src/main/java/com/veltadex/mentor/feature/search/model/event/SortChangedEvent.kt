/*
 * Carries the source page id and a sort key, which may be null.
 */
package com.veltadex.mentor.feature.search.model.event

class SortChangedEvent(val sourcePageId: Int, val sort: String?)
