/*
 * One hot city, carrying only the cities_name string parsed from JSON.
 */
package com.veltadex.mentor.mentorboardv1.model

import com.google.gson.annotations.SerializedName

class HotCity(@SerializedName("cities_name") val citiesName: String)
