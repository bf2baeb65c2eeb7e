/*
 * Three price-ordering states a sort tab can be set to.
 */
package com.veltadex.mentor.feature.tag.utils

enum class PriceSortStatus {
    /**
     * 未按价格排序
     */
    DEFAULT,

    /**
     * 价格升序
     */
    ASC,

    /**
     * 价格降序
     */
    DESC
}
