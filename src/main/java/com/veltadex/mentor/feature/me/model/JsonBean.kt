package com.veltadex.mentor.feature.me.model

import com.google.gson.annotations.SerializedName

/**
 * One province of the city picker's asset (province.json) with its cities.
 */
class JsonBean {

    @SerializedName("name")
    var name: String = ""

    @SerializedName("city")
    var cityList: List<CityBean> = emptyList()

    class CityBean {

        @SerializedName("name")
        var name: String = ""
    }
}
