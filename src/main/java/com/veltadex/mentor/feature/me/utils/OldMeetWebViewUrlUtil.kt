/*
 * Builds the web page address for an old meet order's detail view by placing the order id into a
 * fixed path, and returns that page's host name separately.
 */
package com.veltadex.mentor.feature.me.utils

/**
 * 老服务详情页url，路径为 /meet/$order_id/?is_falcon=True
 */
fun getOldMeetWebviewUrl(orderId: String): String {
    return "https://www.mentor-service.example/meet/$orderId/?is_falcon=True"
}

fun getOldMeetWebviewHost(): String {
    return "www.mentor-service.example"
}
