/*
 * Carries an optional city-with-province string and a required integer event filter.
 */
package com.veltadex.mentor.feature.me.model.event

data class CityPickEvent(val cityWithProvince: String?=null, val eventFilter: Int)
