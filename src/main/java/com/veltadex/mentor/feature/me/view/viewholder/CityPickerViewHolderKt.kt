/*
 * Joins a province and a city into one "province,city" string and splits the city back out of such
 * a string.
 */
@file:JvmName("CityPickerViewHolderKt")

package com.veltadex.mentor.feature.me.view.viewholder

private const val COMBINE_LABEL = ","

/**
 * 将省份与城市组合的字符串中，城市解析出来
 */
fun parseCity(cityWithProvince: String?): String? {
    // With a comma present the last segment is returned, so "A,B" gives "B"; null or comma-free
    // input is returned as is.
    return if (cityWithProvince != null && cityWithProvince.contains(COMBINE_LABEL)) {
        cityWithProvince.split(COMBINE_LABEL).lastOrNull()
    } else {
        cityWithProvince
    }
}

/**
 * 将省份与城市组合起来
 */
internal fun combineCityAndProvince(city: String?, province: String?): String? {
    // Empty province yields the city alone and empty city yields the province; both present give
    // "A,B" for province "A" and city "B", which parseCity turns back into "B".
    return if (province.isNullOrEmpty()) {
        city
    } else {
        if (city.isNullOrEmpty()) {
            province
        } else {
            "${province},${city}"
        }
    }
}
