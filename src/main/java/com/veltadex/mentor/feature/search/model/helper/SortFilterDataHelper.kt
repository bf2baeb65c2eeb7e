/*
 * Holds sort-filter tag choices for price brackets, appointment types and cities, each as a list
 * plus one selected string. The init functions select the tag that matches a stored value. The
 * update functions set or clear that single selection by position. priceInterval and getOrderType
 * turn the selection into query values. resetListStatus clears only the selections, while
 * clearData drops the lists, after which init and update calls do nothing.
 */
package com.veltadex.mentor.feature.search.model.helper

import com.google.gson.annotations.SerializedName
import com.veltadex.mentor.feature.search.model.PriceInterval

class SortFilterDataHelper {
    @SerializedName("city")
    var city: String? = null

    @SerializedName("appointment_type")
    var appointmentType: String? = null

    //price "0-200" "200-500" "500-1000" "1000-2000" "2000以上"
    @SerializedName("price")
    var price: String? = null

    //价格区间
    @SerializedName("price_list")
    var priceList: MutableList<String>? = mutableListOf("0-200", "200-500", "500-1000", "1000-2000", "2000以上")

    //约见方式
    @SerializedName("appointment_list")
    var appointmentList: MutableList<String>? = mutableListOf("语音电话", "线下约见", "在线问答")

    //城市列表
    @SerializedName("city_list")
    var cityList: MutableList<String>? = mutableListOf()

    /**
     * price is selected only when it already appears in priceList; a null or unknown price leaves
     * the state as it is.
     */
    fun initPrice() {
        if (priceList != null) {
            if (priceList!!.contains(price)) {
                val priceIndex: Int = priceList!!.indexOf(price)
                updatePriceList(priceIndex, true)
            }
        }
    }

    fun initAppointment() {
        if (appointmentList != null) {
            if (appointmentList!!.contains(appointmentType)) {
                val appointmentIndex: Int = appointmentList!!.indexOf(appointmentType)
                updateAppointmentList(appointmentIndex, true)
            }
        }
    }

    /**
     * Unlike price and appointment, a city missing from cityList is appended and then selected, so
     * a restored city gets its own tag. A null or blank city adds nothing.
     */
    fun initCity() {
        if (cityList != null) {
            if (cityList!!.contains(city)) {
                val cityIndex = cityList!!.indexOf(city)
                updateCityList(cityIndex, true)
            } else {
                if (!city.isNullOrBlank()) {
                    cityList!!.add(city!!)
                    updateCityList(cityList!!.lastIndex, true)
                }
            }
        }
    }

    //更新价格标签列表
    fun updatePriceList(updatePricePosition: Int, status: Boolean) {
        // Only one selection is kept: true sets price to the element at that position, and false
        // clears it. An out-of-range position changes nothing. Example: (1, true) gives "200-500".
        priceList?.forEachIndexed { index, element ->
            if (index == updatePricePosition) {
                if (status) {
                    price = element
                } else {
                    price = null
                }
            }
        }
    }

    //更新约见方式标签列表
    fun updateAppointmentList(updateAppointmentPosition: Int, status: Boolean) {
        // Follows the same single-selection rule as updatePriceList, applied to appointmentType.
        appointmentList?.forEachIndexed { index, element ->
            if (updateAppointmentPosition == index) {
                if (status) {
                    appointmentType = element
                } else {
                    appointmentType = null
                }
            }
        }
    }

    //更新城市标签列表
    fun updateCityList(updateCityPosition: Int, status: Boolean) {
        // Follows the same single-selection rule, applied to city.
        cityList?.forEachIndexed { index, element ->
            if (updateCityPosition == index) {
                if (status) {
                    city = element
                } else {
                    city = null
                }
            }
        }
    }

    //获取价格标签区间
    val priceInterval: PriceInterval get() {
        // Bounds are the bracket ends times 100. The open-ended "2000以上" bracket sets only
        // minPrice, to 200000, and no selection leaves both bounds null.
        val priceInterval = PriceInterval()
        if (price != null) {
            if (price == "2000以上") {
                priceInterval.minPrice = 2000 * 100
            } else {
                getMinAndMaxPriceInterval(priceInterval)
            }
        }
        return priceInterval
    }

    private fun getMinAndMaxPriceInterval(priceInterval: PriceInterval) {
        if (price != null) {
            // Expects a "min-max" string. For example, "500-1000" yields minPrice 50000 and
            // maxPrice 100000.
            val priceRange = price!!.split("-")
            val min = priceRange[0].toInt()
            val max = priceRange[1].toInt()
            priceInterval.minPrice = min * 100
            priceInterval.maxPrice = max * 100
        }
    }

    //获取约见方式Key
    fun getOrderType(appointmentType: String?): String? {
        // Maps an appointment label to its key; getOrderTypeString is the inverse, and unknown
        // input gives null in both.
        return when (appointmentType) {
            "语音电话" -> "voice"
            "线下约见" -> "offline"
            "在线问答" -> "question"
            else -> null
        }
    }

    //获取约见方式Value
    fun getOrderTypeString(appointmentType: String?): String? {
        return when (appointmentType) {
            "voice" -> "语音电话"
            "question" -> "在线问答"
            "offline" -> "线下约见"
            else -> null
        }
    }

    //重置所有列表标签状态
    fun resetListStatus() {
        // Clears the selections but keeps the tag lists, unlike clearData.
        price = null
        appointmentType = null
        city = null
    }

    fun clearData() {
        // The lists become null, so later init and update calls find nothing to select until new
        // lists are assigned.
        priceList?.clear()
        priceList = null
        appointmentList?.clear()
        appointmentList = null
        cityList?.clear()
        cityList = null
    }
}
