/*
 * Carries a target page id and search type; null means SearchType.ALL.
 */
package com.veltadex.mentor.feature.search.model.event

class SearchTypeTabReselectedEvent(val targetPageId: Int, val searchType: String?)
