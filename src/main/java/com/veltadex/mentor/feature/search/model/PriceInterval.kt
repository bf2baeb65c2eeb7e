/*
 * Optional lower and upper price bounds; a null side stays open.
 */
package com.veltadex.mentor.feature.search.model

class PriceInterval(var minPrice: Int? = null, var maxPrice: Int? = null)
