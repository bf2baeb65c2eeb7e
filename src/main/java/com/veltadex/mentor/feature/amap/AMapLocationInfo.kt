package com.veltadex.mentor.feature.amap

/**
 * One located position: coordinates and the city name the locator reports (e.g. "北京市").
 */
class AMapLocationInfo(val latitude: Double, val longitude: Double, val city: String?)
