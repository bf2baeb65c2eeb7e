package com.veltadex.mentor.common.model.event

/**
 * Posted when the user has picked (or the app has located) a city.
 */
class CityChoseEvent(val cityName: String)
