/*
 * Turns a typed price into a whole number of the smallest unit by joining the integer digits to
 * exactly two decimal digits. For example, "23.3" becomes "23" + "30", which is 2330.
 */
package com.veltadex.mentor.feature.me.utils

/*
        根据用户输入 ，解析成价格string， 保留2位小数 （分），不足补零
        eg  23.3 -> 2330
            56.10 -> 5610
 */

fun parsePrice(price: String?): Long? {
    var decimalPart: String? = null
    val integerPart = when {
        //价格为null或空字符串直接设为null
        price.isNullOrEmpty() -> null
        //价格中如果包含小数点，解析整数部分与小数部分
        price.contains('.') -> {
            val priceSplit = price.split('.')
            decimalPart = priceSplit.getOrNull(1)
            priceSplit.getOrNull(0)
        }
        //否则 什么都不变
        else -> price
    }
    // More examples: "7" becomes "700", ".5" becomes "50", and "1.999" keeps only "99" to give
    // 199. Input that is not numeric makes toLongOrNull return null.
    return (integerPart.orEmpty() + decimalPart.formatDecimal()).toLongOrNull()
}

private fun String?.formatDecimal() =
    when {
        //空值返回“00”给整数部分以补位
        this.isNullOrEmpty() -> "00"
        //单个值 返回+0 eg. 3 -> 30
        this.length == 1 -> this + "0"
        //其余直接截取前两位 eg. 85 -> 85
        else -> this.substring(0, 2)
    }
